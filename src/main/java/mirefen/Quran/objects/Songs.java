/*
 * Holds one track's number, title, link, reciter name and id, and its downloaded and favorite
 * flags, with no setters. writeToParcel and the private Parcel constructor must keep the same
 * field order: int, three strings, then three ints. The two booleans are carried as ints. CREATOR
 * rebuilds single objects and arrays on the receiving side.
 */
package mirefen.Quran.objects;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One track of a reciter's list. Parcelable, so whole lists are passed between screens.
 */
public class Songs implements Parcelable {

	private int number;
	private String title;
	private String link;
	private String recitorName;
	private boolean downloaded;
	private int recitorID;
	private boolean favs;

	public Songs(int number, String title, String link, String recitorName,
			boolean downloaded, int recitorID, boolean favs) {
		this.number = number;
		this.title = title;
		this.link = link;
		this.recitorName = recitorName;
		this.downloaded = downloaded;
		this.recitorID = recitorID;
		this.favs = favs;
	}

	/**
	 * Java evaluates the arguments left to right, so the reads follow the order of writeToParcel.
	 * Reordering either side would shift every later value.
	 */
	private Songs(Parcel in) {
		this(in.readInt(), in.readString(), in.readString(), in.readString(),
				in.readInt() != 0, in.readInt(), in.readInt() != 0);
	}

	public int getNumber() {
		return number;
	}

	public String getTitle() {
		return title;
	}

	public String getLink() {
		return link;
	}

	public String getRecitorName() {
		return recitorName;
	}

	public boolean isDownloaded() {
		return downloaded;
	}

	public int getRecitorID() {
		return recitorID;
	}

	public boolean isFavs() {
		return favs;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(number);
		dest.writeString(title);
		dest.writeString(link);
		dest.writeString(recitorName);
		// Written as 1 or 0 and read back as "!= 0", so any nonzero int becomes true.
		dest.writeInt(downloaded ? 1 : 0);
		dest.writeInt(recitorID);
		dest.writeInt(favs ? 1 : 0);
	}

	/**
	 * The Parcelable machinery looks up this static field by name to rebuild the objects.
	 */
	public static final Parcelable.Creator<Songs> CREATOR = new Parcelable.Creator<Songs>() {
		public Songs createFromParcel(Parcel in) {
			return new Songs(in);
		}

		public Songs[] newArray(int size) {
			return new Songs[size];
		}
	};
}
