/*
 * Holds two public strings and no behaviour; both start as null.
 */
package com.pririvan.JsonData;

public class DataCountDialog
{
	public String	PummokCount, Pummok;

	public DataCountDialog()
	{

    }
}
