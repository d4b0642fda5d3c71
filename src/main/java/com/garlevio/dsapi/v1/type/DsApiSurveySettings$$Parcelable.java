/*
 * Moves a DsApiSurveySettings through an Android Parcel: an identity number first, then the two
 * flags, the points value and the two dates in a fixed order. Its static write and read are also
 * called by DsApiSurveyWithAnswers$$Parcelable, which passes its own identity collection, so a
 * settings object shared within one parcel is written once.
 */
package com.garlevio.dsapi.v1.type;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class DsApiSurveySettings$$Parcelable implements Parcelable, ParcelWrapper<DsApiSurveySettings>
{
  private DsApiSurveySettings settings;
  public static final Parcelable.Creator<DsApiSurveySettings$$Parcelable> CREATOR = new Parcelable.Creator<DsApiSurveySettings$$Parcelable>() {
    public DsApiSurveySettings$$Parcelable createFromParcel(android.os.Parcel in) {
      return new DsApiSurveySettings$$Parcelable(read(in, new IdentityCollection()));
    }

    public DsApiSurveySettings$$Parcelable[] newArray(int size) {
      return new DsApiSurveySettings$$Parcelable[size];
    }
  };

  public void writeToParcel(android.os.Parcel out, int flags) {
    write(settings, out, flags, new IdentityCollection());
  }

  /**
   * Only the first visit of an object writes its fields; a later visit writes just the identity
   * number that getKey returned.
   */
  public static void write(DsApiSurveySettings dsApiSurveySettings, android.os.Parcel out, int i, IdentityCollection identitySet) {
    int identity = identitySet.getKey(dsApiSurveySettings);
    if (identity != -1) out.writeInt(identity);
    else {
      out.writeInt(identitySet.put(dsApiSurveySettings));
      out.writeInt(dsApiSurveySettings.isAnonymous ? 1 : 0);
      out.writeInt(dsApiSurveySettings.isEditableAfterComplete ? 1 : 0);
      out.writeInt(dsApiSurveySettings.pointsAwarded);
      // Dates go through Java serialization rather than as a long, and read casts them back to
      // Date in the same order.
      out.writeSerializable(dsApiSurveySettings.surveyStartDate);
      out.writeSerializable(dsApiSurveySettings.surveyEndDate);
    }
  }

  public int describeContents() {
    return 0;
  }

  public DsApiSurveySettings getParcel() {
    return settings;
  }

  public DsApiSurveySettings$$Parcelable(DsApiSurveySettings dsApiSurveySettings) {
    settings = dsApiSurveySettings;
  }

  /**
   * Reserves an identity slot and stores the empty object there before reading any field. A
   * reserved slot seen again means an instance loop and raises ParcelerRuntimeException, while a
   * completed identity returns the existing object.
   */
  public static DsApiSurveySettings read(android.os.Parcel in, IdentityCollection identitySet) {
    int identity = in.readInt();
    if (identitySet.containsKey(identity)) {
      if (identitySet.isReserved(identity)) throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      return (DsApiSurveySettings) identitySet.get(identity);
    }
    int reservation = identitySet.reserve();
    DsApiSurveySettings settings = new DsApiSurveySettings();
    identitySet.put(reservation, settings);
    // Only 1 yields true, matching the 1 or 0 that write emits.
    settings.isAnonymous = in.readInt() == 1;
    settings.isEditableAfterComplete = in.readInt() == 1;
    settings.pointsAwarded = in.readInt();
    settings.surveyStartDate = (Date) in.readSerializable();
    settings.surveyEndDate = (Date) in.readSerializable();
    identitySet.put(identity, settings);
    return settings;
  }
}
