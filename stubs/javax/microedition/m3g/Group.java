package javax.microedition.m3g;

import java.util.Vector;

/**
 * Stand-in for M3G's Group: an ordered list of child nodes.
 */
public class Group extends Node
{
	final Vector children = new Vector();

	public void addChild(Node child)
	{
		children.addElement(child);
	}

	public void removeChild(Node child)
	{
		children.removeElement(child);
	}

	public Node getChild(int index)
	{
		return (Node)children.elementAt(index);
	}
}
