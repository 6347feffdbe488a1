/*
 * Holds the client's look settings as mutable static fields: a GeoViewAnimate flag and colors for
 * dialogs, panels, the map view, the menu and overlays such as the zoom box, selection box and
 * measuring line. Classes read these when coloring components, so a changed value reaches only
 * components colored afterwards.
 */
import java.awt.Color;

public class Layout {
	static public boolean GeoViewAnimate=true;
	static public Color ColorDialogTitleBackground=Color.gray;
	static public Color ColorDialogTitleText=Color.black;
	static public Color ColorDialogBackground=Color.lightGray;
	static public Color ColorDialogBorder=Color.gray;
	static public Color ColorDialogButtonBackground=Color.lightGray;
	static public Color ColorDialogButtonText=Color.black;
	static public Color ColorDialogText=Color.black;
	static public Color ColorDialogTextfieldBackground=Color.white;
	static public Color ColorPanelBackground=Color.darkGray;
	static public Color ColorPanelForeground=Color.lightGray;
	static public Color ColorPanelText=Color.lightGray;
	static public Color ColorPanelTextfieldBackground=Color.darkGray;
	static public Color ColorViewBorder=Color.darkGray;
	static public Color ColorViewWait1=Color.black;
	static public Color ColorViewWait2=Color.white;
	static public Color ColorMenuBackground=Color.gray;
	static public Color ColorMenuBorder=Color.gray;
	/**
	 * The menu title and plane use RGB shades; the plane shade 230,230,210 is also
	 * ColorMenuButtonForeground, which MainMenu sets as the background of the selected menu
	 * button.
	 */
	static public Color ColorMenuTitleBackground=new Color(210,210,180);
	static public Color ColorMenuTitleText=Color.black;
	static public Color ColorMenuPlaneBackground=new Color(230,230,210);
	static public Color ColorMenuButtonPlaneBackground=Color.gray;
	static public Color ColorMenuButtonForeground=new Color(230,230,210);
	static public Color ColorMenuButtonBackground=Color.lightGray;
	static public Color ColorMenuButtonConfirm=Color.yellow;
	static public Color ColorMenuButtonText=Color.black;
	static public Color ColorMenuText=Color.black;
	static public Color ColorMenuTextfieldBackground=Color.white;
	static public Color ColorMenuTextfieldForeground=Color.black;
	static public Color ColorZoomInBox=Color.red;
	static public Color ColorSelectionBox=Color.blue;
	static public Color ColorMeasureLine=Color.blue;
}
