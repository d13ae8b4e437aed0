/*
 * Serializable holder for two string lists, a primary and a second language list, which are read
 * and replaced through getters and setters.
 */
package mirefen.Quran.objects;

import java.io.Serializable;
import java.util.ArrayList;

public class Language implements Serializable{

	private static final long serialVersionUID = 1L;

	private ArrayList<String> primaryLang;
	private ArrayList<String> secondLang;
	
	
	/**
	 * Keeps the given lists themselves, not copies, so later changes to them show through here.
	 */
	public Language(	ArrayList<String>primary, ArrayList<String>secondLang){
		primaryLang = primary;
		this.secondLang = secondLang;
	}
	
	/**
	 * Both lists stay null until set, so callers must check them before use.
	 */
	public Language(){
		this.primaryLang=null;
		this.secondLang=null;
	}

	public ArrayList<String> getSecondLang() {
		return secondLang;
	}

	public void setSecondLang(ArrayList<String> secondLang) {
		this.secondLang = secondLang;
	}

	public ArrayList<String> getPrimaryLang() {
		return primaryLang;
	}

	public void setPrimaryLang(ArrayList<String> primaryLang) {
		this.primaryLang = primaryLang;
	}
	
	
	
}
