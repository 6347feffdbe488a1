import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Panel;

/**
 * Lays out any component (usually &lt;CODE&gt;TableButton&lt;/CODE&gt;, but could be whatever
 * you'd like!) with a border of the given thickness on each side.
 * No grid bag here... we don't need to display more than one component!
 */
public class BorderDecorator extends Panel {

	/**
	 * Style codes for the constructor's areaStyle argument; any other value makes the constructor
	 * throw IllegalArgumentException.
	 */
	public static final int FLAT = 1;
	public static final int RAISED = 2;
	public static final int LOWERED = 3;

	public static final int BORDERED = 4;

	private int borderSize = 1; // The default thickness of the border.

	/**
	 * The style of the area.
	 */
	private int areaStyle = FLAT;
	private Color borderColor = Color.black;

	/**
	 * Creates a <CODE>BorderDecorator</CODE> around the specified component.
	 * @param borderSize thickness of the border
	 * @param borderColor color of the border... used for BORDERED
	 * @param areaStyle should be <CODE>BorderDecorator.LOWERED</CODE>, <CODE>BorderDecorator.RAISED</CODE>, <CODE>BorderDecorator.BORDERED</CODE> or <CODE>BorderDecorator.FLAT<CODE> (default)
	 */
	public BorderDecorator(Component aComponent, int borderSize, Color borderColor, int areaStyle) {

		this.borderSize = borderSize;
		this.areaStyle = areaStyle;
		this.borderColor = borderColor;

		// BorderLayout lets the wrapped component take the centre while four plain canvases, one
		// per side, paint the border.
		setLayout(new BorderLayout());
		add("Center", aComponent);

		// Here's what the sides look like
		Color topColor, leftColor, bottomColor, rightColor;

		// Shading comes from swapping dark and light between the top-left and bottom-right sides;
		// borderColor only matters for BORDERED.
		switch (getAreaStyle()) {
			case LOWERED : {
				topColor = leftColor = Color.darkGray;
				bottomColor = rightColor = Color.white;
				break;
			}
			case RAISED : {
				topColor = leftColor = Color.white;
				bottomColor = rightColor = Color.darkGray;
				break;
			}
			case FLAT : {
				topColor = leftColor = bottomColor = rightColor = Color.darkGray;
				break;
			}
			case BORDERED : {
				topColor = leftColor = bottomColor = rightColor = borderColor;
				break;
			}
			default : {
				// This will catch an areaStyle that doesn't make sense.
				throw new IllegalArgumentException();
			}
		}

		// Each side canvas gets a borderSize square as its size; BorderLayout stretches the side
		// strips, so only one dimension of each stays at borderSize.
		Canvas topCanvas = new Canvas();
		topCanvas.resize(borderSize, borderSize);
		topCanvas.setBackground(topColor);

		Canvas leftCanvas = new Canvas();
		leftCanvas.resize(borderSize, borderSize);
		leftCanvas.setBackground(leftColor);

		Canvas bottomCanvas = new Canvas();
		bottomCanvas.resize(borderSize, borderSize);
		bottomCanvas.setBackground(bottomColor);

		Canvas rightCanvas = new Canvas();
		rightCanvas.resize(borderSize, borderSize);
		rightCanvas.setBackground(rightColor);

		// The side regions are added after the centre; BorderLayout places each by its region
		// name, not by the order of the add calls.
		add("North", topCanvas);
		add("West", leftCanvas);
		add("East", rightCanvas);
		add("South", bottomCanvas);
	}
	private int getAreaStyle() {
		return areaStyle;
	}
	private int getBorderSize() {
		return borderSize;
	}

}
