/*
 * Serializable holder mixing five strings and four floats; the copying constructor copies the
 * floats by value and the strings by reference.
 */
package com.pririvan.JsonData;

import java.io.Serializable;

public class DataRoute implements Serializable
{
	public String	dir_name, link_idx, nextdist, node_name, type;

	public float	x, y, rx, ry;

	public DataRoute()
	{
	}

	public DataRoute(DataRoute data)
	{
		this.dir_name = data.dir_name;
		this.link_idx = data.link_idx;
		this.nextdist = data.nextdist;
		this.node_name = data.node_name;
		this.type = data.type;
		this.x = data.x;
		this.y = data.y;
		this.rx = data.rx;
		this.ry = data.ry;
	}
}
