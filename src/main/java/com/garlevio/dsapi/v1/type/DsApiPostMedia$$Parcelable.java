/*
 * Converts a DsApiPostMedia to and from an Android Parcel for Parceler's ParcelWrapper contract,
 * with writeToParcel and CREATOR each creating a fresh IdentityCollection for the static write and
 * read. For an object new to the map, write emits an identity int, five strings, the cookies map
 * as a count plus key/value string pairs, then duration, provider, name, width, html, the
 * hasVideoUrl flag and height. read consumes the same sequence, so adding, removing or reordering
 * a field in one method without the other shifts every later value.
 */
package com.garlevio.dsapi.v1.type;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

import org.parceler.IdentityCollection;
import org.parceler.MapsUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

// Boilerplate code to allow parceler to work. Needs updating anytime
// DsApiPostMedia variables are changed
@SuppressWarnings("all")
public class DsApiPostMedia$$Parcelable
    implements Parcelable, ParcelWrapper<DsApiPostMedia> {

  /**
   * The wrapped instance that writeToParcel serializes and getParcel returns.
   */
  private DsApiPostMedia postMedia;

  /**
   * Each createFromParcel creates its own IdentityCollection, so nothing in identityMap survives between reads.
   */
  public static final Parcelable.Creator<DsApiPostMedia$$Parcelable> CREATOR = new Parcelable.Creator<DsApiPostMedia$$Parcelable>() {
    @Override
    public DsApiPostMedia$$Parcelable createFromParcel(Parcel parcel) {
      return new DsApiPostMedia$$Parcelable(read(parcel, new IdentityCollection()));
    }

    @Override
    public DsApiPostMedia$$Parcelable[] newArray(int size) {
      return new DsApiPostMedia$$Parcelable[size];
    }
  };

  public DsApiPostMedia$$Parcelable(DsApiPostMedia postMedia) {
    this.postMedia = postMedia;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    write(postMedia, parcel, flags, new IdentityCollection());
  }

  /**
   * Writes only the int when identityMap.getKey returns something other than -1. Otherwise it writes a
   * fresh identity and all fields, in the order read consumes them.
   */
  public static void write(DsApiPostMedia postMedia, Parcel parcel, int flags, IdentityCollection identityMap) {
    int identity = identityMap.getKey(postMedia);
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      // put both records the object and supplies the identity int that read checks first.
      parcel.writeInt(identityMap.put(postMedia));
      parcel.writeString(postMedia.role);
      parcel.writeString(postMedia.origin);
      parcel.writeString(postMedia.description);
      parcel.writeString(postMedia.mimeType);
      parcel.writeString(postMedia.url);
      // A null map is written as count -1 and an empty one as 0, so read can restore either
      // exactly.
      if (postMedia.cookies == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(postMedia.cookies.size());
        // Each entry is two strings, key then value; a map of 3 cookies adds one count int and 6
        // strings.
        for (Map.Entry<String, String> entry : postMedia.cookies.entrySet()) {
          parcel.writeString(entry.getKey());
          parcel.writeString(entry.getValue());
        }
      }
      parcel.writeLong(postMedia.duration);
      parcel.writeString(postMedia.provider);
      parcel.writeString(postMedia.name);
      parcel.writeInt(postMedia.width);
      parcel.writeString(postMedia.html);
      // The flag is stored as an int, 1 for true and 0 for false.
      parcel.writeInt(postMedia.hasVideoUrl ?1:0);
      parcel.writeInt(postMedia.height);
    }
  }

  @Override
  public DsApiPostMedia getParcel() {
    return postMedia;
  }

  /**
   * The identity int comes first. When identityMap.containsKey accepts it, no fields follow and the earlier
   * instance is returned.
   */
  public static DsApiPostMedia read(Parcel parcel, IdentityCollection identityMap) {
    int identity = parcel.readInt();
    if (identityMap.containsKey(identity)) {
      if (identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException(
            "An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory."
        );
      }
      return (DsApiPostMedia) identityMap.get(identity);
    }

    int key = identityMap.reserve();
    DsApiPostMedia postMedia = new DsApiPostMedia();
    identityMap.put(key, postMedia);

    postMedia.role = parcel.readString();
    postMedia.origin = parcel.readString();
    postMedia.description = parcel.readString();
    postMedia.mimeType = parcel.readString();
    postMedia.url = parcel.readString();
    int cookies$$count = parcel.readInt();
    HashMap<String, String> cookies$$converted;

    // A negative count marks a null map
    if (cookies$$count < 0) {
      cookies$$converted = null;
    } else {
      // Initial capacity comes from MapsUtil.initialHashMapCapacity with the count, and the loop
      // then reads exactly count key/value pairs; a later duplicate key replaces the earlier
      // value.
      cookies$$converted = new HashMap<String, String>(MapsUtil.initialHashMapCapacity(cookies$$count));
      for (int cookies$$i = 0; cookies$$i < cookies$$count; cookies$$i++) {
        String cookies$$key$$0;
        String cookies$$value$$0;

        cookies$$key$$0 = parcel.readString();
        cookies$$value$$0 = parcel.readString();
        cookies$$converted.put(cookies$$key$$0, cookies$$value$$0);
      }
    }

    postMedia.cookies = cookies$$converted;
    postMedia.duration = parcel.readLong();
    postMedia.provider = parcel.readString();
    postMedia.name = parcel.readString();
    postMedia.width = parcel.readInt();
    postMedia.html = parcel.readString();
    // Only the int 1 reads as true, matching the 1/0 written by write; any other value reads as
    // false.
    postMedia.hasVideoUrl = parcel.readInt() == 1;

    postMedia.height = parcel.readInt();
    // Recorded under the parcel's identity so a later reference to it within the same identityMap
    // resolves to this instance.
    identityMap.put(identity, postMedia);
    return postMedia;
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
