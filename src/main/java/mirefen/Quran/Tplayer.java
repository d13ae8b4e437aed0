/*
 * Keeps one MediaPlayer for the whole app, reached through getInstance. Beside playback it holds
 * the current song list, position, song, origin screen name and saved list scroll. The pause and
 * start overrides keep the pause flag in step with playback.
 */
package mirefen.Quran;

import android.media.MediaPlayer;

import java.util.ArrayList;

import mirefen.Quran.objects.Songs;

public class Tplayer extends MediaPlayer {
	
	
	private static Tplayer instance=null;
	private ArrayList<Songs> songs;
	private int position;
	private Songs song;
	private boolean pause;
	private String fromClass;
	private int index, top;
	
	public int[] getScroll(){
		// Returns a new two-element array, {index, top}, as stored by setScroll.
		return new int[] {index, top};
	}
	
	public void setScroll(int index, int top){
		this.index=index;
		this.top=top;
	}
	@Override
	public void pause() throws IllegalStateException {
		super.pause();
		// Set only after super.pause returns. If it throws IllegalStateException, the flag keeps
		// its old value.
		setPause(true);
	}
	@Override
	public void start() throws IllegalStateException {
		super.start();
		setPause(false);
	}

	/**
	 * Private, so getInstance is the only way to obtain the player.
	 */
	private Tplayer(){
		
	}

	/**
	 * Synchronized, so two threads calling first at once still create a single instance.
	 */
	public synchronized static Tplayer getInstance(){
		if(instance == null){
			instance = new Tplayer();
		}
		return instance;
	}

	public void setPosition(int pos){
		this.position = pos;
	}
	public int getPosition(){
		return position;
	}

	public ArrayList<Songs> getSongs() {
		return songs;
	}
	public void setSongs(ArrayList<Songs> songs) {
		this.songs = songs;
	}

	public Songs getSong() {
		return song;
	}

	public void setSong(Songs song) {
		this.song = song;
	}

	public String getFromClass() {
		return fromClass;
	}

	public void setFromClass(String fromClass) {
		this.fromClass = fromClass;
	}

	public boolean isPause() {
		return pause;
	}
	
	public void setPause(boolean pause) {
		this.pause = pause;
	}
}
