/*
 * Shows a map image for a rectangle of model coordinates, converts between model and screen
 * coordinates, and keeps a stack of earlier views. view() starts an ImageWaiter that animates a
 * wait sign and cycles status text, then records the current view and finds where the new range
 * sits on the current screen. It then recomputes the geometry, loads the new image from Session
 * and stops the waiter. Finally it zooms from the old rectangle to the full canvas and overlays
 * the selection box and GPS crosses. The model bounds and scale are written only by
 * recalcDisplayGeometry and are read by every coordinate conversion.
 */
import ch.tormelia.gps.GPSPoint;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.util.Stack;
import java.util.Vector;

public class GeoCanvas extends Canvas {
   private double modelLeft;
   private double modelRight;
   private double modelBottom;
   private double modelTop;
   private double modelWidth;
   private double modelHeight;
   /**
    * Pixels per model unit, shared by both axes; recalcDisplayGeometry sets it to the smaller of
    * the two axis ratios.
    */
   private double scale = 1;
   private Image img = null;
   /**
    * Holds six entries per view, pushed as image, top, right, bottom, left, info flag; popView
    * pops them in reverse order.
    */
   private Stack history = new Stack();

   public GeoCanvas() {
      setBackground(Color.darkGray);
   }

   /**
    * Runs until interrupted. One loop takes about two seconds (100+500+500+500+400 ms), swapping
    * the two colours of the wait sign and showing the four updateScreen status texts in turn.
    */
   public class ImageWaiter extends Thread  {
      private GeoCanvas canvas;
      private boolean animate;

      public ImageWaiter(GeoCanvas canvas, boolean animate) {
         this.canvas = canvas;
         this.animate = animate;
      }

      public void run() {
         try {
            while (true) {
               sleep(100);
               if (animate) {
                  canvas.drawWait(Color.black, Color.white);
               }
               ShopDialog.setStatus(Session.getString("commandStatus.updateScreen0"));
               sleep(500);
               if (animate) {
                  canvas.drawWait(Color.white, Color.black);
               }
               ShopDialog.setStatus(Session.getString("commandStatus.updateScreen1"));
               sleep(500);
               if (animate) {
                  canvas.drawWait(Color.black, Color.white);
               }
               ShopDialog.setStatus(Session.getString("commandStatus.updateScreen2"));
               sleep(500);
               if (animate) {
                  canvas.drawWait(Color.white, Color.black);
               }
               ShopDialog.setStatus(Session.getString("commandStatus.updateScreen3"));
               sleep(400);
            }
         } catch (InterruptedException e) {
         } catch (Exception e) {
            Log.error(e.toString());
         }
      }
   }

   /**
    * Blocks until the image finishes loading or fails; either way the caller goes on.
    */
   private void waitForImage(Image i) throws InterruptedException {
      MediaTracker t = new MediaTracker(this);
      t.addImage(i, 1);
      t.waitForID(1);
   }

   /**
    * Draws straight onto the screen, not into a buffer: a 34-pixel black disc at the centre,
    * covered by four 32-pixel quarter sectors that alternate c1 and c2. Calling it again with the
    * colours swapped flips the pattern.
    */
   public void drawWait(Color c1, Color c2) {
      int w = 32;
      Graphics g = getGraphics();
      int x = (size().width - w) / 2;
      int y = (size().height - w) / 2;
      g.setColor(Color.black);
      g.fillArc(x-1, y-1, w+2, w+2, 0, 360);
      g.setColor(c1);
      g.fillArc(x, y, w, w, 90, 90);
      g.setColor(c2);
      g.fillArc(x, y, w, w, 180, 90);
      g.setColor(c1);
      g.fillArc(x, y, w, w, 270, 90);
      g.setColor(c2);
      g.fillArc(x, y, w, w, 0, 90);
      g.dispose();
   }

   /**
    * Normalises the corners, then fits the whole range with the smaller pixels-per-unit ratio and
    * widens the other axis so the canvas is filled and the range stays centred. Example: a 200x100
    * canvas with range 0..100 by 0..100 gives fw=2 and fh=1, so scale=1. The vertical range stays
    * 0..100, and delta=200 moves modelLeft to -50 and modelRight to 150.
    */
   private void recalcDisplayGeometry(double x1, double y1, double x2, double y2) {
      if (x1 < x2) {
         modelLeft = x1;
         modelRight = x2;
      } else {
         modelLeft = x2;
         modelRight = x1;
      }
      if (y1 < y2) {
         modelBottom = y1;
         modelTop = y2;
      } else {
         modelBottom = y2;
         modelTop = y1;
      }
      modelWidth = modelRight - modelLeft;
      double fw = size().width / modelWidth;
      modelHeight = modelTop - modelBottom;
      double fh = size().height / modelHeight;

      if (fw < fh) {
         scale = fw;
      } else {
         scale = fh;
      }

      // A canvas with zero width or height gives zero scale; the normalised bounds are kept and
      // Session is not updated.
      if (scale == 0) {
         return;
      }

      if (fw < fh) {
         double delta = size().height / fw;
         modelBottom -= (delta - modelHeight) / 2;
         modelTop = modelBottom + delta;
         modelRight = modelLeft + size().width / fw;
      } else {
         modelTop = modelBottom + size().height / fh;
         double delta = size().width / fh;
         modelLeft -= (delta - modelWidth) / 2;
         modelRight = modelLeft + delta;
      }
      Session.setRange(modelLeft, modelBottom, modelRight, modelTop);
   }

   /**
    * Screen y grows downward, so model y is measured down from modelTop. The inverse methods below
    * truncate to whole pixels.
    */
   public double getModelX(int screenX) {
      return modelLeft + screenX/scale;
   }
   public double getModelY(int screenY) {
      return modelTop - screenY/scale;
   }
   public int getScreenX(double modelX) {
      return (int) (scale * (modelX - modelLeft));
   }
   public int getScreenY(double modelY) {
      return (int) (scale * (modelTop-modelY));
   }

   /**
    * Builds an off-screen buffer at canvas size with the previous image stretched as the
    * background. If animating, and the target rectangle (the new range in old screen coordinates)
    * overlaps the canvas, it draws the new image in frames that grow from that rectangle to the
    * whole canvas.
    */
   private void paintImage(Image im, int x1, int y1, int x2, int y2, boolean animate) {
      if (im == null) {
         return;
      }
      Image buffer = createImage(size().width, size().height);
      Graphics g = buffer.getGraphics();
      Graphics screen = getGraphics();
      if (img != null) {
         g.drawImage(img, 0, 0, size().width, size().height, null);
      }
      Rectangle r1 = new Rectangle(size());
      Rectangle r2 = new Rectangle(x1, y1, x2 - x1, y2 - y1);
      // Rectangle.intersects is false when either rectangle has zero width or height, so w1 and w2
      // are positive inside this branch.
      if (animate && r1.intersects(r2)) {
         int cx1 = r1.getSize().width / 2;
         int cy1 = r1.getSize().height / 2;
         int w1 = r1.getSize().width * r1.getSize().height;
         int cx2 = (x1 + x2) / 2;
         int cy2 = (y1 + y2) / 2;
         int w2 = r2.getSize().width * r2.getSize().height;
         int d = (int) Math.sqrt((cx1 - cx2) * (cx1 - cx2) + (cy1 - cy2) * (cy1 - cy2));
         int s;
         // s is the integer ratio of the two areas. Equal sizes give one step per 20 pixels of
         // centre distance, zooming in gives 4*s steps and zooming out 2*s, capped at 10. Example:
         // canvas 200x100 (20000) and target 100x50 (5000) give s=4 and steps=16, capped to 10.
         if (w1 > w2) {
            s = w1/w2;
         } else {
            s = w2/w1;
         }
         int steps;
         if (s == 1) {
            steps = d / 20;
         } else if (w1 > w2) {
            steps = 4 * s;
         } else {
            steps = 2 * s;
         }
         if (steps > 10) {
            steps = 10;
         }
         for (int i = 0; i <= steps - 1; i++) {
            // Each edge moves i/steps of the way from the target rectangle to the canvas edge, and
            // a two-pixel dark grey frame outlines it.
            int sx1 = strech(x1, 0, i, steps);
            int sy1 = strech(y1, 0, i, steps);
            int sx2 = strech(x2, size().width, i, steps);
            int sy2 = strech(y2, size().height, i, steps);
            g.drawImage(im, sx1, sy1, sx2 - sx1, sy2 - sy1, null);
            g.setColor(Color.darkGray);
            g.drawLine(sx1, sy1, sx2, sy1);
            g.drawLine(sx1 - 1, sy1 - 1, sx2 + 1, sy1 - 1);
            g.drawLine(sx2, sy1, sx2, sy2);
            g.drawLine(sx2 + 1, sy1 - 1, sx2 + 1, sy2 + 1);
            g.drawLine(sx2, sy2, sx1, sy2);
            g.drawLine(sx2 + 1, sy2 + 1, sx1 - 1, sy2 + 1);
            g.drawLine(sx1, sy2, sx1, sy1);
            g.drawLine(sx1 - 1, sy2 + 1, sx1 - 1, sy1 - 1);
            screen.drawImage(buffer, 0, 0, this);
            try {
               Thread.sleep(10);
            } catch (Exception ee) {
               // Ignore
            }
         }
      }
      // The final frame draws the new image at its own size at the origin, then copies the buffer
      // to the screen.
      g.drawImage(im, 0, 0, null);
      screen.drawImage(buffer, 0, 0, this);
      screen.dispose();
      g.dispose();
      buffer.flush();
   }

   /**
    * Shared by all instances and overwritten on every paintRectangle call.
    */
   private static int[] xp = new int[10];
   private static int[] yp = new int[10];

   /**
    * In XOR mode, painting the same rectangle twice in the same colour restores the pixels
    * underneath. fillPolygon's even-odd rule leaves the space inside the inner loop unfilled, so
    * only a ring is drawn.
    */
   public void paintRectangle(Graphics g, int x1, int y1, int x2, int y2, Color color) {
      g.setXORMode(Color.white);
      g.setColor(color);
      // outer frame followed by inner frame, drawn as one polygon to get a 2 pixel border
      xp[0] = x1-2; yp[0] = y1-2; xp[1] = x2+2; yp[1] = y1-2; xp[2] = x2+2; yp[2] = y2+2; xp[3] = x1-2; yp[3] = y2+2; xp[4] = x1-2; yp[4] = y1-2;
      xp[5] = x1; yp[5] = y1; xp[6] = x2; yp[6] = y1; xp[7] = x2; yp[7] = y2; xp[8] = x1; yp[8] = y2; xp[9] = x1; yp[9] = y1;
      g.fillPolygon(xp, yp, 10);
      g.setPaintMode();
   }

   /**
    * Because of XOR, a second call erases the box; GeoPanel.unsetBox relies on this.
    */
   public void paintBox() {
      Graphics g = getGraphics();
      if (Session.boxExists()) {
         paintRectangle(g, getScreenX(Session.getBoxMinX()), getScreenY(Session.getBoxMinY()),
            getScreenX(Session.getBoxMaxX()), getScreenY(Session.getBoxMaxY()), Color.blue);
      }
      g.dispose();
   }

   /**
    * Uses plain paint mode, so each cross is drawn over the map with 4-pixel arms.
    */
   private void paintCross(GPSPoint p, Color color) {
      Graphics g = getGraphics();
      g.setPaintMode();
      g.setColor(color);
      int x = getScreenX(p.x);
      int y = getScreenY(p.y);
      g.drawLine(x, y, x+4, y);
      g.drawLine(x, y, x, y+4);
      g.drawLine(x, y, x-4, y);
      g.drawLine(x, y, x, y-4);
      g.dispose();
    }

    /**
     * Saved points are drawn blue; the current point is drawn red, and only when valid.
     */
    private void paintGPS() {
      Vector points = GPSInput.getSavedPoints();
      for (int i=0; i < points.size(); i++) {
         GPSPoint p = (GPSPoint) points.elementAt(i);
         paintCross(p, Color.blue);
      }
      GPSPoint p = GPSInput.getPoint();
      if (p != null && p.valid) {
         paintCross(p, Color.red);
      }
   }

   /**
    * Nothing is recorded before the first image exists, so the initial load leaves history empty.
    */
   private void pushView() {
      if (img != null) {
         history.push(img);
         history.push(new Double(modelTop));
         history.push(new Double(modelRight));
         history.push(new Double(modelBottom));
         history.push(new Double(modelLeft));
         history.push(new Boolean(Session.hasInfo()));
      }
   }

   /**
    * Java evaluates arguments left to right, so the four pops yield left, bottom, right, top. The
    * range is refitted to the current canvas size, and the restored image is left for the caller
    * to paint.
    */
   private void popView() {
      if (history.empty()) {
         return;
      }
      Session.setInfo(((Boolean) history.pop()).booleanValue());
      recalcDisplayGeometry(((Double) history.pop()).doubleValue(), ((Double) history.pop()).doubleValue(),
              ((Double) history.pop()).doubleValue(), ((Double) history.pop()).doubleValue());
      MainMenu.viewPanel.selectView();
      if (img != null) {
         img.flush();
      }
      img = (Image) history.pop();
   }

   /**
    * Unwinds the whole stack, ending on the oldest recorded view.
    */
   public void firstView() {
      while (!history.empty()) {
         popView();
      }
      Graphics g = getGraphics();
      paint(g);
      g.dispose();
   }

   public void previousView() {
      popView();
      Graphics g = getGraphics();
      paint(g);
      g.dispose();
   }

   /**
    * Linear interpolation from org toward dest by step/steps, truncating toward org. Example:
    * org=50, dest=0, step 5 of 10 gives 25.
    */
   private int strech(int org, int dest, int step, int steps) {
      if (org > dest) {
         return org - step * (org - dest) / steps;
      } else {
         return org + step * (dest - org) / steps;
      }
   }

   public void view(double x1, double y1, double x2, double y2, boolean animate) {
      view(x1, y1, x2, y2, null, animate);
   }

   /**
    * Screen corners are taken before recalcDisplayGeometry so they reflect where the new range
    * lies in the image now shown. A smaller model y gives a larger screen y, so (sx1, sy2) is the
    * top-left passed to paintImage.
    */
   public synchronized void view(double x1, double y1, double x2, double y2, Vector ids, boolean animate) {
      ImageWaiter imageWaiter = new ImageWaiter(this, animate);
      imageWaiter.start();

      pushView();

      int sx1, sx2;
      if (x1 <= x2) {
         sx1 = getScreenX(x1);
         sx2 = getScreenX(x2);
      } else {
         sx1 = getScreenX(x2);
         sx2 = getScreenX(x1);
      }
      int sy1, sy2;
      if (y1 <= y2) {
         sy1 = getScreenY(y1);
         sy2 = getScreenY(y2);
      } else {
         sy1 = getScreenY(y2);
         sy2 = getScreenY(y1);
      }

      recalcDisplayGeometry(x1, y1, x2, y2);

      if (MainMenu.viewPanel != null) {
         MainMenu.viewPanel.selectView();
      }

      Image i;
      try {
        i = getToolkit().createImage(Session.getImage(size().width, size().height, ids));
         waitForImage(i);
      } catch (Exception e) {
         Log.error(e.toString());
         i = null;
      }

      // The waiter is stopped and joined so its wait sign is not drawn over the new image.
      imageWaiter.interrupt();
      try {
         imageWaiter.join();
      } catch (InterruptedException e) {
      }
      paintImage(i, sx1, sy2, sx2, sy1, animate);

      if (img != null) {
         img.flush();
      }
      img = i;
      paintBox();
      paintGPS();

      ShopDialog.setStatus(Session.getString("commandStatus.readyCommand"));
   }

   /**
    * Example: a 200x100 canvas with area 800 gives c=2, w=20 and h=10, a 40 by 20 box.
    */
   public void view(double x, double y, double area, Vector ids, boolean animate) {
      // c is the canvas width/height ratio; the w by h half box keeps it, so the area stays.
      double c = (double) size().width / size().height;
      double w = Math.sqrt(area*c) / 2;
      double h = w / c;
      view(x-w, y-h, x+w, y+h, ids, animate);
   }

   public void paint(Graphics g) {
      if (img != null) {
         // drawImage returns false while the image is incomplete; the overlays wait until it is,
         // and the observer triggers later repaints.
         if (g.drawImage(img, 0, 0, size().width, size().height, this)) {
            paintBox();
            paintGPS();
         }
      }
   }

   public synchronized void refresh() {
      Graphics g = getGraphics();
      paint(g);
      g.dispose();
   }

   /**
    * Model corners of the preview rectangle now shown, kept so the next call can erase it.
    */
   private boolean preview = false;
   private double previewX1, previewY1, previewX2, previewY2;

   public synchronized void resetPreview() {
      preview = false;
   }

   // XOR painting: drawing the previous rectangle again erases it before the new one is drawn
   public synchronized void paintPreview(double x1, double y1, double x2, double y2, Color color) {
      if (preview) {
         paintRectangle(getGraphics(), getScreenX(previewX1), getScreenY(previewY1), getScreenX(previewX2), getScreenY(previewY2), color);
      }
      paintRectangle(getGraphics(), getScreenX(x1), getScreenY(y1), getScreenX(x2), getScreenY(y2), color);
      previewX1 = x1;
      previewY1 = y1;
      previewX2 = x2;
      previewY2 = y2;
      preview = true;
   }

   /**
    * Mouse events go to the parent, which checks that the target is this canvas.
    */
   public boolean mouseDown(Event e, int x, int y) {
      return getParent().mouseDown(e, x, y);
   }

   public boolean mouseMove(Event e, int x, int y) {
      return getParent().mouseMove(e, x, y);
   }
}
