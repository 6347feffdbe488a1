/*
 * roundTrip writes a value with SerialOutputStream into memory and reads it back with
 * SerialInputStream. The tests check that basic values keep both type and content, that
 * hand-written text parses, and that the IServer classes come back with their fields and nested
 * objects. They also check that loading a missing file gives null.
 */
package ch.tormelia.io;

import static org.junit.Assert.*;

import ch.tormelia.geoshop.server.IServerModel;
import ch.tormelia.geoshop.server.IServerOrder;
import ch.tormelia.geoshop.server.IServerProduct;
import ch.tormelia.geoshop.server.IServerSelection;
import ch.tormelia.geoshop.server.IServerUser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.Test;

public class SerialTest {
	private static Object roundTrip(Object value) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		new SerialOutputStream(b).write(value);
		return new SerialInputStream(new ByteArrayInputStream(b.toByteArray())).read();
	}

	@Test
	public void valuesReadBackEqualInTypeAndContent() {
		Hashtable h = new Hashtable();
		// Umlauts, ß, quotes, a backslash, a newline and a CJK character test the escaping of
		// text.
		h.put("text", "Gr\u00fc\u00dfe \"quoted\" back\\slash\nline \u4e2d");
		h.put("int", Integer.valueOf(-42));
		// 1L << 40 = 1099511627776 is beyond int range, so it must come back as a Long.
		h.put("long", Long.valueOf(1L << 40));
		h.put("double", Double.valueOf(681375.25));
		h.put("exp", Double.valueOf(1.5E-12));
		// A whole-number Double must stay a Double, not turn into an Integer.
		h.put("whole double", Double.valueOf(3));
		h.put("bool", Boolean.TRUE);
		h.put("bytes", new byte[] { 0, -1, 127, 10 });
		// A key that is not a string must survive the round trip as a key.
		h.put(Integer.valueOf(7), "a key that is no string");
		Vector v = new Vector();
		// null and the empty string must come back as different values.
		v.addElement(null);
		v.addElement("");
		v.addElement(h);
		v.addElement(new Vector());
		Vector r = (Vector)roundTrip(v);
		assertEquals(4, r.size());
		assertNull(r.elementAt(0));
		assertEquals("", r.elementAt(1));
		assertEquals(new Vector(), r.elementAt(3));
		Hashtable rh = (Hashtable)r.elementAt(2);
		// Hashtable.equals compares arrays by identity, so the byte arrays are removed from both
		// tables and compared by content first.
		assertArrayEquals((byte[])h.remove("bytes"), (byte[])rh.remove("bytes"));
		assertEquals(h, rh);
		assertEquals(Double.class, rh.get("whole double").getClass());
		assertEquals(Long.class, rh.get("long").getClass());
	}

	@Test
	public void handWrittenTextReads() {
		Object o = new SerialInputStream(new ByteArrayInputStream(
			"[{\"name\" \"Demo\" \"n\" 5 \"x\" 1.0}]".getBytes())).read();
		Hashtable h = (Hashtable)((Vector)o).elementAt(0);
		assertEquals("Demo", h.get("name"));
		assertEquals(Integer.valueOf(5), h.get("n"));
		assertEquals(Double.valueOf(1.0), h.get("x"));
	}

	@Test
	public void serialClassesReadBackByTheirTags() {
		IServerModel m = new IServerModel("av");
		m.setDisplayName("Amtliche Vermessung");
		m.addTopic("parzellen");
		m.addTopic("gebaeude");
		IServerProduct p = new IServerProduct();
		p.setName("plan");
		p.addModel(m);
		// The ranges are given as minX, minY, maxX, maxY: here maxY is 40, and for the selection
		// below maxX is 3.
		p.setRange(10, 20, 30, 40);
		p.getParams().put("price", Double.valueOf(0.02));
		IServerOrder o = new IServerOrder();
		o.setOrderNo(12);
		o.setName1("M\u00fcller");
		o.setEMail("a@b.ch");
		o.setSize(99);
		o.setProduct(p);
		IServerSelection s = new IServerSelection();
		s.setRange(1, 2, 3, 4);
		Vector ids = new Vector();
		ids.addElement("g1");
		s.setIds(ids);
		s.setView("grundbuch");
		IServerUser u = new IServerUser();
		u.setName("demo");
		u.setPassword("pw");
		u.setPrivilege("client");
		// The same product sits in both the order and the user, and each copy is checked after
		// reading.
		u.getProducts().addElement(p);
		Vector v = new Vector();
		v.addElement(o);
		v.addElement(s);
		v.addElement(u);
		Vector r = (Vector)roundTrip(v);

		IServerOrder ro = (IServerOrder)r.elementAt(0);
		assertEquals(12, ro.getOrderNo());
		assertEquals("M\u00fcller", ro.getName1());
		assertEquals("a@b.ch", ro.getEMail());
		assertEquals(99, ro.getSize());
		IServerProduct rp = ro.getProduct();
		assertEquals("plan", rp.getName());
		assertEquals(40.0, rp.getMaxY(), 0);
		assertEquals(Double.valueOf(0.02), rp.getParams().get("price"));
		IServerModel rm = (IServerModel)rp.getModels().elementAt(0);
		assertEquals("Amtliche Vermessung", rm.getDisplayName());
		// Added topics must read back as selected in model "av".
		assertTrue(rp.topicIsSelected("av", "gebaeude"));

		IServerSelection rs = (IServerSelection)r.elementAt(1);
		assertEquals(3.0, rs.getMaxX(), 0);
		assertEquals(ids, rs.getIds());
		assertEquals("grundbuch", rs.getView());

		IServerUser ru = (IServerUser)r.elementAt(2);
		assertEquals("demo", ru.getName());
		assertEquals("pw", ru.getPassword());
		// The privilege "client" must give hasClientPrivilege.
		assertTrue(ru.hasClientPrivilege());
		assertEquals("plan", ((IServerProduct)ru.getProducts().elementAt(0)).getName());
	}

	@Test
	public void missingFileLoadsAsNull() {
		// A file that does not exist gives null instead of an exception.
		assertNull(SerialInputStream.loadObject("no such file.txt"));
	}
}
