/*
 * Writes a DsApiSurveyWithAnswers and its nested objects into an Android Parcel and rebuilds them.
 * The settings, each image, each question and each answer are delegated to their own wrappers'
 * static write and read, all sharing one IdentityCollection. As a result, an object referenced
 * twice anywhere in the survey is written once and afterwards appears only as its identity number.
 * Read must consume fields in exactly the order write produced them, so a field added or moved on
 * one side must be mirrored on the other.
 */
package com.garlevio.dsapi.v1.type;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.parceler.IdentityCollection;
import org.parceler.MapsUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class DsApiSurveyWithAnswers$$Parcelable implements Parcelable, ParcelWrapper<DsApiSurveyWithAnswers>
{
  private DsApiSurveyWithAnswers answers;
  public static final Parcelable.Creator<DsApiSurveyWithAnswers$$Parcelable> CREATOR = new Parcelable.Creator<DsApiSurveyWithAnswers$$Parcelable>() {
    public DsApiSurveyWithAnswers$$Parcelable createFromParcel(android.os.Parcel in) {
      return new DsApiSurveyWithAnswers$$Parcelable(read(in, new IdentityCollection()));
    }

    public DsApiSurveyWithAnswers$$Parcelable[] newArray(int size) {
      return new DsApiSurveyWithAnswers$$Parcelable[size];
    }
  };

  public void writeToParcel(android.os.Parcel out, int flags) {
    write(answers, out, flags, new IdentityCollection());
  }

  /**
   * A previously written survey emits only its identity. Otherwise put assigns a new identity,
   * which is written before the fields so read can register the object before its children.
   */
  public static void write(DsApiSurveyWithAnswers dsApiSurveyWithAnswers, android.os.Parcel out, int i, IdentityCollection identitySet) {
    int identity = identitySet.getKey(dsApiSurveyWithAnswers);
    if (identity != -1) out.writeInt(identity);
    else {
      out.writeInt(identitySet.put(dsApiSurveyWithAnswers));
      out.writeInt(dsApiSurveyWithAnswers.questionCount);
      // The flags value i is handed on unchanged to every nested write.
      DsApiSurveySettings$$Parcelable.write(dsApiSurveyWithAnswers.settings, out, i, identitySet);
      // The map and both lists use -1 for null, else their size followed by each entry; an image
      // entry is its key and then the image's own block, which may be just an identity number.
      // Example: two keys mapped to one DsApiImageInfo write 2, the first key, a new identity with
      // its fields, the second key, and that identity alone.
      if (dsApiSurveyWithAnswers.images == null) out.writeInt(-1);
      else {
        out.writeInt(dsApiSurveyWithAnswers.images.size());
        for (Map.Entry<String, DsApiImageInfo> item : dsApiSurveyWithAnswers.images.entrySet()) {
          out.writeString(item.getKey());
          DsApiImageInfo$$Parcelable.write(item.getValue(), out, i, identitySet);
        }
      }
      out.writeInt(dsApiSurveyWithAnswers.totalCompleted);
      if (dsApiSurveyWithAnswers.questions == null) out.writeInt(-1);
      else {
        out.writeInt(dsApiSurveyWithAnswers.questions.size());
        for (DsApiQuestionWithOptions item : dsApiSurveyWithAnswers.questions) {
          DsApiQuestionWithOptions$$Parcelable.write(item, out, i, identitySet);
        }
      }
      if (dsApiSurveyWithAnswers.answers == null) out.writeInt(-1);
      else {
        out.writeInt(dsApiSurveyWithAnswers.answers.size());
        for (DsApiAnswer item : dsApiSurveyWithAnswers.answers) {
          DsApiAnswer$$Parcelable.write(item, out, i, identitySet);
        }
      }
      out.writeString(dsApiSurveyWithAnswers.description);
      out.writeInt(dsApiSurveyWithAnswers.showResultsAfterCompletion ? 1 : 0);
      out.writeString(dsApiSurveyWithAnswers.title);
      out.writeString(dsApiSurveyWithAnswers.type);
      out.writeSerializable(dsApiSurveyWithAnswers.userCompleteDate);
      // id is a long, so it needs writeLong and the matching readLong; reading it as an int would
      // misalign every later field.
      out.writeLong(dsApiSurveyWithAnswers.id);
      out.writeSerializable(dsApiSurveyWithAnswers.userStartDate);
      out.writeString(dsApiSurveyWithAnswers.status);
    }
  }

  public int describeContents() {
    return 0;
  }

  public DsApiSurveyWithAnswers getParcel() {
    return answers;
  }

  public DsApiSurveyWithAnswers$$Parcelable(DsApiSurveyWithAnswers dsApiSurveyWithAnswers) {
    answers = dsApiSurveyWithAnswers;
  }

  /**
   * A known identity returns the existing instance, and a reserved one signals an object still
   * being built, which is rejected with ParcelerRuntimeException. The new survey is stored under
   * its reservation before the nested reads begin and under the stream's identity at the end.
   */
  public static DsApiSurveyWithAnswers read(android.os.Parcel in, IdentityCollection identitySet) {
    int identity = in.readInt();
    if (identitySet.containsKey(identity)) {
      if (identitySet.isReserved(identity)) throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      return (DsApiSurveyWithAnswers) identitySet.get(identity);
    }
    int reservation = identitySet.reserve();
    DsApiSurveyWithAnswers answers = new DsApiSurveyWithAnswers();
    identitySet.put(reservation, answers);
    answers.questionCount = in.readInt();
    answers.settings = DsApiSurveySettings$$Parcelable.read(in, identitySet);
    int keyCount_1 = in.readInt();
    if (keyCount_1 < 0) answers.images = null;
    else {
      answers.images = new HashMap<String, DsApiImageInfo>(MapsUtil.initialHashMapCapacity(keyCount_1));
      for (int i = 0; i < keyCount_1; i++) {
        String key = in.readString();
        // Because values resolve through the shared identitySet, the two keys in the example above
        // end up pointing to one DsApiImageInfo instance, not two copies.
        DsApiImageInfo value = DsApiImageInfo$$Parcelable.read(in, identitySet);
        answers.images.put(key, value);
      }
    }
    answers.totalCompleted = in.readInt();
    // A negative count restores null and zero an empty list, keeping the two apart.
    int size_1 = in.readInt();
    if (size_1 < 0) answers.questions = null;
    else {
      answers.questions = new ArrayList<DsApiQuestionWithOptions>(size_1);
      for (int i = 0; i < size_1; i++) {
        DsApiQuestionWithOptions item = DsApiQuestionWithOptions$$Parcelable.read(in, identitySet);
        answers.questions.add(item);
      }
    }
    int size_2 = in.readInt();
    if (size_2 < 0) answers.answers = null;
    else {
      answers.answers = new ArrayList<DsApiAnswer>(size_2);
      for (int i = 0; i < size_2; i++) {
        DsApiAnswer item = DsApiAnswer$$Parcelable.read(in, identitySet);
        answers.answers.add(item);
      }
    }
    answers.description = in.readString();
    answers.showResultsAfterCompletion = in.readInt() == 1;
    answers.title = in.readString();
    answers.type = in.readString();
    answers.userCompleteDate = (Date) in.readSerializable();
    answers.id = in.readLong();
    answers.userStartDate = (Date) in.readSerializable();
    answers.status = in.readString();
    identitySet.put(identity, answers);
    return answers;
  }
}
