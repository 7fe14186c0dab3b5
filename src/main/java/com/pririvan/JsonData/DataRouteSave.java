/*
 * Five public strings, default constructor only, and not Serializable.
 */
package com.pririvan.JsonData;

public class DataRouteSave
{
	public String	seq, G_seq, J_seq, Index, originalDataIndex;
}
