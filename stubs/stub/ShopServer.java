/*
 * Stand-in for the shop server, the client's other half, which can't be had here. It answers
 * ClientSession's calls (service GeoShop, calls 0 to 20) from the users, map objects, events and
 * datasets in its data folder, draws the map images itself, keeps sessions, preferences and orders
 * in memory, writes uploads into its upload folder, and serves <data>/geoshop/ under /geoshop/.
 * It listens on 127.0.0.1 only.
 *
 * java -cp target/classes stub.ShopServer <port> <data folder> [<upload folder>]
 */
package stub;

import ch.tormelia.geoshop.server.IServerModel;
import ch.tormelia.geoshop.server.IServerOrder;
import ch.tormelia.geoshop.server.IServerProduct;
import ch.tormelia.geoshop.server.IServerSelection;
import ch.tormelia.geoshop.server.IServerUser;
import ch.tormelia.io.SerialInputStream;
import ch.tormelia.io.SerialOutputStream;
import ch.tormelia.util.CgiUtil;
import ch.tormelia.util.StringUtil;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import javax.imageio.ImageIO;

public class ShopServer implements HttpHandler {
	static final int UNKNOWN_ERROR = 1;
	static final int INVALID_USER_PASSWORD = 1000;
	static final int INSUFFICIENT_PRIVILEGE = 1001;
	static final int NO_ACTIVE_SESSION = 1002;
	static final int INSUFFICIENT_ORDER_ARGUMENTS = 1004;

	/** An error answer: its code and message go back to the client. */
	static class CallError extends Exception {
		int code;
		CallError(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	private HttpServer server;
	private File data;
	private File uploads;
	private Vector users;
	private Vector objects;
	private Vector events;
	private Vector datasets;
	private Hashtable sessions = new Hashtable(10);
	private Vector orders = new Vector(10);
	private int lastSession = 0;

	public ShopServer(int port, File data, File uploads) throws IOException {
		this.data = data;
		this.uploads = uploads;
		users = load("users.txt");
		objects = load("objects.txt");
		events = load("events.txt");
		datasets = load("datasets.txt");
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this);
		server.start();
	}

	private Vector load(String name) throws IOException {
		Vector v = (Vector)SerialInputStream.loadObject(new File(data, name).getPath());
		if (v == null) throw new IOException("can not read " + name);
		return v;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public static void main(String[] args) throws IOException {
		File uploads = new File(args.length > 2 ? args[2] : "uploads");
		ShopServer s = new ShopServer(Integer.parseInt(args[0]), new File(args[1]), uploads);
		System.out.println("shop server on 127.0.0.1:" + s.getPort() + ", uploads to " + uploads);
	}

	public synchronized void handle(HttpExchange x) throws IOException {
		String path = x.getRequestURI().getPath();
		Hashtable q = CgiUtil.parseQueryString(x.getRequestURI().getRawQuery());
		byte[] body;
		String type = "text/plain; charset=UTF-8";
		int status = 200;
		try {
			if (path.equals("/GeoShop")) {
				body = call(x, q);
			} else if (path.startsWith("/geoshop/")) {
				File f = new File(new File(data, "geoshop"), new File(path).getName());
				body = Files.readAllBytes(f.toPath());
			} else if (path.startsWith("/order/")) {
				ByteArrayOutputStream b = new ByteArrayOutputStream();
				new SerialOutputStream(b).write(findOrder(null, Integer.parseInt(path.substring(7))));
				body = b.toByteArray();
			} else if (path.equals("/image")) {
				IServerUser u = findUser((String)q.get("user"), (String)q.get("password"));
				String[] p1 = ((String)q.get("p1")).split("/");
				String[] p2 = ((String)q.get("p2")).split("/");
				String[] res = ((String)q.get("res")).split("x");
				IServerSelection s = new IServerSelection();
				s.setRange(Double.parseDouble(p1[0]), Double.parseDouble(p1[1]), Double.parseDouble(p2[0]), Double.parseDouble(p2[1]));
				s.setParams(StringUtil.toVector((String)q.get("layers")));
				body = image(s, Integer.parseInt(res[0]), Integer.parseInt(res[1]), null);
				type = "image/png";
			} else {
				throw new IOException("not found");
			}
		} catch (CallError e) {
			status = 403;
			body = e.getMessage().getBytes("UTF-8");
		} catch (Exception e) {
			status = 404;
			body = ("not found: " + path).getBytes("UTF-8");
		}
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(status, body.length);
		OutputStream o = x.getResponseBody();
		o.write(body);
		o.close();
	}

	/** One call: the answer is 0 and the result Vector, or the error code and its message. */
	private byte[] call(HttpExchange x, Hashtable q) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream(1000);
		SerialOutputStream o = new SerialOutputStream(b);
		try {
			Vector args = (Vector)new SerialInputStream(x.getRequestBody()).read();
			String base = "http://" + x.getRequestHeaders().getFirst("Host");
			Vector result = call(Integer.parseInt((String)q.get("call")), Integer.valueOf((String)q.get("session")), args, base);
			o.write(Integer.valueOf(0));
			o.write(result);
		} catch (CallError e) {
			o.write(Integer.valueOf(e.code));
			o.write(e.getMessage());
		} catch (Exception e) {
			o.write(Integer.valueOf(UNKNOWN_ERROR));
			o.write(e.toString());
		}
		return b.toByteArray();
	}

	private IServerUser findUser(String name, String password) throws CallError {
		for (Enumeration e = users.elements(); e.hasMoreElements();) {
			IServerUser u = (IServerUser)e.nextElement();
			if (u.getName().equals(name) && u.getPassword().equals(password)) return u;
		}
		throw new CallError(INVALID_USER_PASSWORD, "invalid user / password");
	}

	Vector call(int call, Integer session, Vector args, String base) throws Exception {
		Vector r = new Vector(8);
		if (call == 0) {
			IServerUser u = findUser((String)args.elementAt(0), (String)args.elementAt(1));
			if (!u.hasClientPrivilege()) throw new CallError(INSUFFICIENT_PRIVILEGE, "insufficient privilege");
			Integer id = Integer.valueOf(++lastSession);
			sessions.put(id, u);
			Vector names = new Vector(5);
			for (Enumeration e = u.getViews().elements(); e.hasMoreElements();)
				names.addElement(((Hashtable)e.nextElement()).get("name"));
			r.addElement(id);
			r.addElement(u.getPreferences());
			r.addElement(u.getProducts());
			r.addElement(u.getQueries());
			r.addElement(names);
			r.addElement(u.getPrivileges());
			r.addElement(u.getViews());
			r.addElement(new Hashtable(1));
			return r;
		}
		IServerUser u = (IServerUser)sessions.get(session);
		if (u == null) throw new CallError(NO_ACTIVE_SESSION, "no active session");
		switch (call) {
			case 1: // disconnect(preferences)
				u.setPreferences((Hashtable)args.elementAt(0));
				sessions.remove(session);
				return r;
			case 6: // sendOrder(order)
				IServerOrder o = storeOrder(u, (IServerOrder)args.elementAt(0));
				r.addElement(Integer.valueOf((int)o.getOrderNo()));
				r.addElement(base + "/order/" + o.getOrderNo());
				return r;
			case 8: { // getImage(selection, width, height)
				boolean[] info = new boolean[1];
				byte[] png = image((IServerSelection)args.elementAt(0), ((Integer)args.elementAt(1)).intValue(),
					((Integer)args.elementAt(2)).intValue(), info);
				r.addElement("png");
				r.addElement(Boolean.valueOf(info[0]));
				r.addElement(png);
				return r;
			}
			case 9: // executeQuery(name, params)
				r.addElement(query((String)args.elementAt(0), (Hashtable)args.elementAt(1), u));
				return r;
			case 10: { // calculatePrice(order)
				IServerProduct p = ((IServerOrder)args.elementAt(0)).getProduct();
				Hashtable params = userProduct(u, p.getName()).getParams();
				double area = (p.getMaxX() - p.getMinX()) * (p.getMaxY() - p.getMinY());
				Vector price = new Vector(2);
				price.addElement(new Double(((Double)params.get("price")).doubleValue() * area));
				price.addElement(params.get("currency"));
				r.addElement(price);
				return r;
			}
			case 11: // getFirstLink(selection, x, y, class)
			case 17: { // getAllLinks(selection, x, y)
				IServerSelection s = (IServerSelection)args.elementAt(0);
				double x = ((Double)args.elementAt(1)).doubleValue();
				double y = ((Double)args.elementAt(2)).doubleValue();
				String oclass = call == 11 ? (String)args.elementAt(3) : "*";
				for (Enumeration e = objects.elements(); e.hasMoreElements();) {
					Hashtable ob = (Hashtable)e.nextElement();
					if (ob.get("link") != null && s.getParams().contains(ob.get("layer"))
							&& (oclass.equals("*") || oclass.equals(ob.get("layer")))
							&& x >= d(ob, "minX") && x <= d(ob, "maxX") && y >= d(ob, "minY") && y <= d(ob, "maxY"))
						r.addElement(ob.get("link"));
				}
				if (call == 17) return r;
				Vector first = new Vector(1);
				first.addElement(r.size() > 0 ? r.elementAt(0) : "");
				return first;
			}
			case 12: { // changePassword(password)
				String p = (String)args.elementAt(0);
				boolean ok = p != null && !p.equals("");
				if (ok) u.setPassword(p);
				r.addElement(Boolean.valueOf(ok));
				return r;
			}
			case 13: { // executeProduct(name, minx, miny, maxx, maxy, params, input)
				IServerProduct p = userProduct(u, (String)args.elementAt(0));
				IServerSelection s = new IServerSelection();
				s.setRange(((Double)args.elementAt(1)).doubleValue(), ((Double)args.elementAt(2)).doubleValue(),
					((Double)args.elementAt(3)).doubleValue(), ((Double)args.elementAt(4)).doubleValue());
				Vector topics = new Vector(10);
				for (Enumeration e = p.getModels().elements(); e.hasMoreElements();)
					for (Enumeration t = ((IServerModel)e.nextElement()).getTopicNames(); t.hasMoreElements();)
						topics.addElement(t.nextElement());
				Vector ids = new Vector(10);
				for (Enumeration e = objects.elements(); e.hasMoreElements();) {
					Hashtable ob = (Hashtable)e.nextElement();
					if (topics.contains(ob.get("layer")) && d(ob, "maxX") >= s.getMinX() && d(ob, "minX") <= s.getMaxX()
							&& d(ob, "maxY") >= s.getMinY() && d(ob, "minY") <= s.getMaxY())
						ids.addElement(ob.get("id"));
				}
				r.addElement(base + "/image?user=" + CgiUtil.encodeURL(u.getName()) + "&password=" + CgiUtil.encodeURL(u.getPassword())
					+ "&p1=" + s.getMinX() + "/" + s.getMinY() + "&p2=" + s.getMaxX() + "/" + s.getMaxY()
					+ "&res=400x400&layers=" + StringUtil.toString(topics));
				r.addElement(ids);
				return r;
			}
			case 14: { // getEvents(models, from, to)
				Vector models = StringUtil.toVector((String)args.elementAt(0));
				Long from = (Long)args.elementAt(1);
				Long to = (Long)args.elementAt(2);
				for (Enumeration e = events.elements(); e.hasMoreElements();) {
					Hashtable ev = (Hashtable)e.nextElement();
					long t = ((Long)ev.get("time")).longValue();
					if (models.contains(ev.get("model")) && (from == null || t >= from.longValue())
							&& (to == null || t <= to.longValue()))
						r.addElement(ev);
				}
				return r;
			}
			case 15: { // searchDataset(category, subcategory, keyword)
				String[] keys = { "category", "subcategory", "name" };
				for (Enumeration e = datasets.elements(); e.hasMoreElements();) {
					Hashtable ds = (Hashtable)e.nextElement();
					boolean match = true;
					for (int i=0; i<3; i++) {
						String a = ((String)args.elementAt(i)).toLowerCase();
						String v = ((String)ds.get(keys[i])).toLowerCase();
						if (!(a.equals("") || (i < 2 ? v.equals(a) : v.indexOf(a) >= 0))) match = false;
					}
					if (match) r.addElement(ds);
				}
				return r;
			}
			case 16: { // executeOrder(order)
				IServerOrder eo = storeOrder(u, (IServerOrder)args.elementAt(0));
				r.addElement(base + "/order/" + eo.getOrderNo());
				r.addElement(Integer.valueOf((int)eo.getOrderNo()));
				return r;
			}
			case 18: { // upload(name, bytes)
				if (!u.canUpload()) throw new CallError(INSUFFICIENT_PRIVILEGE, "insufficient privilege");
				uploads.mkdirs();
				FileOutputStream f = new FileOutputStream(new File(uploads, new File((String)args.elementAt(0)).getName()));
				f.write((byte[])args.elementAt(1));
				f.close();
				return r;
			}
			case 19: // cancelPortalOrder(orderno)
				findOrder(u, (int)((Long)args.elementAt(0)).longValue()).setStatus("cancelled");
				return r;
			case 20: // getOrder(orderno)
				r.addElement(findOrder(u, ((Integer)args.elementAt(0)).intValue()));
				return r;
			default:
				throw new CallError(UNKNOWN_ERROR, "unknown call " + call);
		}
	}

	private static double d(Hashtable h, String key) {
		return ((Double)h.get(key)).doubleValue();
	}

	private IServerProduct userProduct(IServerUser u, String name) throws CallError {
		for (Enumeration e = u.getProducts().elements(); e.hasMoreElements();) {
			IServerProduct p = (IServerProduct)e.nextElement();
			if (p.getName().equals(name)) return p;
		}
		throw new CallError(INSUFFICIENT_ORDER_ARGUMENTS, "unknown product " + name);
	}

	private IServerOrder storeOrder(IServerUser u, IServerOrder o) throws CallError {
		userProduct(u, o.getProduct().getName());
		o.setOrderNo(orders.size() + 1);
		o.setDate(System.currentTimeMillis() / 1000);
		o.setStatus("registered");
		o.setUser(u.getName());
		orders.addElement(o);
		return o;
	}

	/** The order of that number; with a user, only one of the user's own. */
	IServerOrder findOrder(IServerUser u, int no) throws CallError {
		if (no >= 1 && no <= orders.size()) {
			IServerOrder o = (IServerOrder)orders.elementAt(no - 1);
			if (u == null || u.getName().equals(o.getUser())) return o;
		}
		throw new CallError(UNKNOWN_ERROR, "unknown order " + no);
	}

	/**
	 * The objects of a query are those that hold all its fields; the first one that matches every
	 * non-empty parameter, ignoring case, answers [x1, y1, x2, y2, id], or [x, y, id] with its
	 * centre for a query with a zoomarea.
	 */
	private Vector query(String name, Hashtable params, IServerUser u) {
		Hashtable query = null;
		for (Enumeration e = u.getQueries().elements(); e.hasMoreElements();) {
			Hashtable q = (Hashtable)e.nextElement();
			if (name.equals(q.get("name"))) query = q;
		}
		Vector r = new Vector(5);
		if (query == null) return r;
		Vector fields = (Vector)query.get("fields");
		for (Enumeration e = objects.elements(); e.hasMoreElements();) {
			Hashtable ob = (Hashtable)e.nextElement();
			boolean match = true;
			for (Enumeration f = fields.elements(); f.hasMoreElements();) {
				String fn = (String)((Hashtable)f.nextElement()).get("name");
				String p = params.get(fn) == null ? "" : ((String)params.get(fn)).trim();
				if (ob.get(fn) == null || !(p.equals("") || p.equalsIgnoreCase((String)ob.get(fn)))) match = false;
			}
			if (!match) continue;
			if (query.get("zoomarea") != null) {
				r.addElement(new Double((d(ob, "minX") + d(ob, "maxX")) / 2));
				r.addElement(new Double((d(ob, "minY") + d(ob, "maxY")) / 2));
			} else {
				r.addElement(ob.get("minX"));
				r.addElement(ob.get("minY"));
				r.addElement(ob.get("maxX"));
				r.addElement(ob.get("maxY"));
			}
			r.addElement(ob.get("id"));
			return r;
		}
		return r;
	}

	/**
	 * A PNG of the selection's range, y up: the objects of the layers named in the selection's
	 * params as their boxes, layer by layer, those whose id is in the selection's ids in red. info[0] tells whether
	 * a drawn object has a link.
	 */
	private byte[] image(IServerSelection s, int width, int height, boolean[] info) throws IOException {
		BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, width, height);
		double sx = width / (s.getMaxX() - s.getMinX());
		double sy = height / (s.getMaxY() - s.getMinY());
		Vector ids = s.getIds() == null ? new Vector(1) : s.getIds();
		// the params list the layers top first (ClientSession.getLayers), so they are drawn in reverse
		for (int i = s.getParams().size() - 1; i >= 0; i--)
		for (Enumeration e = objects.elements(); e.hasMoreElements();) {
			Hashtable ob = (Hashtable)e.nextElement();
			String layer = (String)ob.get("layer");
			if (!layer.equals(s.getParams().elementAt(i))) continue;
			int x1 = (int)((d(ob, "minX") - s.getMinX()) * sx);
			int x2 = (int)((d(ob, "maxX") - s.getMinX()) * sx);
			int y1 = (int)((s.getMaxY() - d(ob, "maxY")) * sy);
			int y2 = (int)((s.getMaxY() - d(ob, "minY")) * sy);
			if (x2 < 0 || y2 < 0 || x1 > width || y1 > height) continue;
			g.setColor(ids.contains(ob.get("id")) ? Color.red : new Color(layer.hashCode() | 0x808080));
			g.fillRect(x1, y1, x2 - x1, y2 - y1);
			g.setColor(Color.black);
			g.drawRect(x1, y1, x2 - x1, y2 - y1);
			if (info != null && ob.get("link") != null) info[0] = true;
		}
		g.dispose();
		ByteArrayOutputStream b = new ByteArrayOutputStream(10000);
		ImageIO.write(img, "png", b);
		return b.toByteArray();
	}
}
