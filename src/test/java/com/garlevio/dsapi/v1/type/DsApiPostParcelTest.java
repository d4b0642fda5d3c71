/*
 * Builds a DsApiPost with an author, an image map and a tag, wraps it with Parceler, and writes it
 * into an Android Parcel. The parcel is then rewound and read back. The test checks that the
 * unwrapped copy is a new object whose scalar, date and nested fields match the original.
 */
package com.garlevio.dsapi.v1.type;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class DsApiPostParcelTest {

    @Test
    public void postWithNestedTypesSurvivesAParcel() {
        DsApiPost post = new DsApiPost();
        post.postId = "1001";
        post.title = "Fiesta Cola Zero arrives in May";
        post.sharable = true;
        post.sharePoints = 10;
        post.createdDate = new Date(1775118600000L);
        post.author = new DsApiPostAuthor();
        post.author.userId = 101;
        post.author.author = "Ana Reyes";
        DsApiImageInfo original = new DsApiImageInfo();
        original.size = "Original";
        original.url = "https://cdn.fiesta.example/p/1001.jpg";
        original.width = 1200;
        original.height = 800;
        post.images = new HashMap<>();
        post.images.put("Original", original);
        DsApiPostTag tag = new DsApiPostTag();
        tag.name = "Launch";
        tag.urlSafeName = "launch";
        post.tags = new ArrayList<>();
        post.tags.add(tag);

        Parcelable wrapped = Parcels.wrap(post);
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(wrapped, 0);
        // Rewinds the parcel so reading starts where writing began; without it readParcelable
        // would start after the written data.
        parcel.setDataPosition(0);
        // The class loader of DsApiPost is passed so the parcel can find the creator of Parceler's
        // generated wrapper.
        DsApiPost copy = Parcels.unwrap(parcel.readParcelable(DsApiPost.class.getClassLoader()));
        // Recycled only after the copy is unwrapped, since the read needs the parcel's data.
        parcel.recycle();

        // A different instance proves the fields came through the parcel and are not the original
        // object.
        assertNotSame(post, copy);
        assertEquals("1001", copy.postId);
        assertEquals("Fiesta Cola Zero arrives in May", copy.title);
        assertTrue(copy.sharable);
        assertEquals(10, copy.sharePoints);
        assertEquals(post.createdDate, copy.createdDate);
        assertEquals(101L, copy.author.userId);
        assertEquals("Ana Reyes", copy.author.author);
        assertEquals(1200, copy.images.get("Original").width);
        assertEquals("https://cdn.fiesta.example/p/1001.jpg", copy.images.get("Original").url);
        assertEquals("launch", copy.tags.get(0).urlSafeName);
        // media was never set, so after the round trip it is still null.
        assertNull(copy.media);
    }
}
