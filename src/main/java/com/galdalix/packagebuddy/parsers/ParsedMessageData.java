/*
 * Holds what HandlerMessage parses: the user id, the newest version, the change lines and the
 * messages. Messages live in three parallel vectors that addMsg always appends to together, so
 * index i of getMsg, getMsgId and getMsgTarget describes one message.
 */
package com.galdalix.packagebuddy.parsers;

import java.util.Vector;

public class ParsedMessageData
{
	// The message document: the user's id, the newest app version and its changes, and the
	// messages with their ids and targets (-1 for every user)
	private int id = -1, updateVer = 0;
	private Vector<String> changes = new Vector<String>(), msgs = new Vector<String>();
	private Vector<Integer> msgIds = new Vector<Integer>(), msgTargets = new Vector<Integer>();

	public int getId()
	{
		return id;
	}

	public int getUpdateVer()
	{
		return updateVer;
	}

	public int getNumChanges()
	{
		return changes.size();
	}

	public String getChange(int iIndex)
	{
		// elementAt throws ArrayIndexOutOfBoundsException for an index outside 0 to
		// getNumChanges() - 1; the message getters behave the same.
		return changes.elementAt(iIndex);
	}

	public int getNumMsgs()
	{
		return msgs.size();
	}

	public String getMsg(int iIndex)
	{
		return msgs.elementAt(iIndex);
	}

	public int getMsgId(int iIndex)
	{
		return msgIds.elementAt(iIndex);
	}

	public int getMsgTarget(int iIndex)
	{
		return msgTargets.elementAt(iIndex);
	}

	public void setId(String extractedString)
	{
		// Throws NumberFormatException on non-numeric text, leaving the previous value.
		id = Integer.parseInt(extractedString);
	}

	public void setUpdateVer(String extractedString)
	{
		updateVer = Integer.parseInt(extractedString);
	}

	public void addChange(String extractedString)
	{
		changes.addElement(extractedString);
	}

	public void addMsg(int msgId, int msgTarget, String msg)
	{
		msgIds.addElement(msgId);
		msgTargets.addElement(msgTarget);
		msgs.addElement(msg);
	}
}
