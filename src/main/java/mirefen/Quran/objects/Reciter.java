/*
 * Serializable record of a reciter: a display name, a numeric ID and an image ID, set at
 * construction and changeable later through setters.
 */
package mirefen.Quran.objects;

import java.io.Serializable;

public class Reciter implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private int reciterID;
	private int reciterImg;
	private String reciterName;
	
	/**
	 * The arguments come in name, id, image order, which differs from the order of the fields.
	 */
	public Reciter(String name,int id,int imageID){
		this.setReciterID(id);
		this.setReciterImg(imageID);
		this.setReciterName(name);
		
	}
	
	/**
	 * Without an image ID, reciterImg keeps Java's default of 0.
	 */
	public Reciter(String name, int id){
		this.setReciterID(id);
		this.setReciterName(name);
	}

	public int getReciterID() {
		return reciterID;
	}

	public void setReciterID(int reciterID) {
		this.reciterID = reciterID;
	}

	public int getReciterImg() {
		return reciterImg;
	}

	public void setReciterImg(int reciterImg) {
		this.reciterImg = reciterImg;
	}

	public String getReciterName() {
		return reciterName;
	}

	public void setReciterName(String reciterName) {
		this.reciterName = reciterName;
	}
	
}
