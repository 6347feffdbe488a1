/*
 * Holds a data model's name, an optional display name and an ordered list of topic names without
 * duplicates, and converts it to and from the Serial stream format. Topics are added and removed
 * by exact string comparison, and getDisplayName falls back to the model name when none is set.
 * writeTo emits a MODEL complex object with name, display_name and topics fields. readFrom
 * consumes tokens up to a closing brace and loads those fields into this same instance.
 */
package ch.tormelia.geoshop.server;

import ch.tormelia.io.Serial;
import ch.tormelia.io.SerialInputStream;
import ch.tormelia.io.SerialOutputStream;

import java.util.Enumeration;
import java.util.Vector;

/**
 * all topics for a data model
 */

public class IServerModel implements Serial {
    /**
     * constructor
     */
    public IServerModel() {
        topicnames = new Vector(20);
    }

    /**
     * constructor
     */
    public IServerModel(String modelname) {
        this.modelname = modelname;
        topicnames = new Vector(20);
    }

    /**
     * copy constructor
     */
    public IServerModel(IServerModel m) {
        // The topic list is rebuilt in a new Vector, so adding or removing topics on the copy
        // leaves the original's list unchanged.
        modelname = m.modelname;
        displayname = m.displayname;
        topicnames = new Vector(20);

        for (Enumeration e = m.getTopicNames(); e.hasMoreElements();)
            topicnames.addElement(e.nextElement());
    }

    /**
     * sets model name
     */
    public void setModelName(String modelname) {
        this.modelname = modelname;
    }

    /**
     * return model name
     */
    public String getModelName() {
        return modelname;
    }

    /**
     * sets display name
     */
    public void setDisplayName(String displayname) {
        this.displayname = displayname;
    }

    /**
     * return display name
     */
    public String getDisplayName() {
        // Only null triggers the fallback; an empty display name, as readFrom sets when the field
        // is absent, is returned as "".
        if (displayname == null)
            return modelname;
        else
            return displayname;
    }

    /**
     * return topic names
     */
    public Enumeration getTopicNames() {
        return topicnames.elements();
    }

    /**
     * is model topic ?
     */
    public boolean isTopic(String topicname) {
        for (Enumeration e = getTopicNames(); e.hasMoreElements();) {
            String name = (String)e.nextElement();

            if (name.equals(topicname))
                return true;
        }
        return false;
    }

    /**
     * add topic
     */
    public void addTopic(String topicname) {
        // A topic already present is ignored, which keeps the list free of duplicates and in
        // first-added order.
        for (Enumeration e = topicnames.elements() ; e.hasMoreElements();) {
            String s = (String)e.nextElement();

            if (s.compareTo(topicname) == 0) return;
        }
        topicnames.addElement(topicname);
    }

    /**
     * remove topic
     */
    public void removeTopic(String topicname) {
        for (Enumeration e = topicnames.elements() ; e.hasMoreElements();) {
            String s = (String)e.nextElement();

            // Because addTopic never stores duplicates, at most one element can match, so stopping
            // after the first removal is enough.
            if (s.compareTo(topicname) == 0) {
                topicnames.removeElement(s);
                return;
            }
        }
    }

    /**
     * clear topics
     */
    public void clearTopics() {
        // Clears the list by replacing the Vector. Enumerations obtained earlier keep walking the
        // old one.
        topicnames = new Vector(20);
    }

    /**
     * display
     */
    public void display() {
        System.out.println("model " + getModelName());

        for (Enumeration e = topicnames.elements() ; e.hasMoreElements();) {
            String s = (String)e.nextElement();
            System.out.println("   topic " + s);
        }
        System.out.println("end_model " + getModelName());
    }

    /**
     * writes model to stream
     */
    public void writeTo(SerialOutputStream o) {
        // Topics are copied into a fresh Vector for output, and getDisplayName is used, so a
        // missing display name is written as the model name.
        Vector topics = new Vector(20);
        o.openComplexObject("MODEL");
        o.writeBuffer("name ");
        o.write(getModelName());
        o.writeBuffer("display_name ");
        o.write(getDisplayName());

        for (Enumeration e = getTopicNames(); e.hasMoreElements();)
            topics.addElement(e.nextElement());

        o.writeBuffer("topics ");
        o.write(topics);
        o.closeComplexObject();
    }

    /**
     * reads model from stream
     */
    public Object readFrom(SerialInputStream i) {
        String name = "";
        String dname = "";
        Vector topics = new Vector(20);

        // Reads name/value pairs until the stream ends (a null token) or a "}" token appears. The
        // value of any unrecognised field is read and discarded, so extra fields are tolerated.
        for (;;) {
            String t = i.readNextToken();

            if (t == null || t.compareTo("}") == 0) break; else if (t.compareTo("name") == 0)
                name = (String)i.read();
            else if (t.compareTo("display_name") == 0)
                dname = (String)i.read();
            else if (t.compareTo("topics") == 0)
                topics = (Vector)i.read();
            else
                i.read();
        }

        // Name and display name are overwritten, but topics are added to the existing list without
        // clearing it first. Reading into a non-empty instance therefore merges topic lists, and a
        // stream listing ["A","A","B"] yields A, B.
        setModelName(name);
        setDisplayName(dname);

        for (Enumeration e = topics.elements() ; e.hasMoreElements();)
            addTopic((String)e.nextElement());

        return this;
    }

    /* private attributes */
    private String modelname;
    private String displayname;
    private Vector topicnames;
}
