package com.ol.alquran.terbaru;

import java.io.Serializable;

/**
 * One track of a playlist: its title, where its audio is, its description and its type.
 */
public class AudioItem implements Serializable {
	private static final long serialVersionUID = 1L;

	public String title;
	public String path;
	public String description;
	public String type;

	public AudioItem(String title, String path, String description, String type) {
		this.title = title;
		this.path = path;
		this.description = description;
		this.type = type;
	}
}
