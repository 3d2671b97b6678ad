/*
 * Holds a name, an int fid and a string list as private fields.
 */
package com.ralvolin.square.api.entity;

import java.util.List;

public class Catlist {
	private List<String> forums;
	private String name;
	private int fid;
}
