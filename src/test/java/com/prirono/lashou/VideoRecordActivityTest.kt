package com.prirono.lashou

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import stub.backend.Backend
import java.io.File

class VideoRecordActivityTest : AppTest() {

    private fun record(answer: Int, data: Intent?): VideoRecordActivity {
        val activity = start<VideoRecordActivity>()
        val camera = shadowOf(activity).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.intent.action)
        shadowOf(activity).receiveResult(camera.intent, answer, data)
        return activity
    }

    @Test
    fun recordedVideoIsUploadedAndListedUnderReview() {
        logIn()
        val video = File(app.cacheDir, "VID_0001.mp4").apply { writeBytes(ByteArray(2048) { it.toByte() }) }
        val activity = record(Activity.RESULT_OK, Intent().setData(Uri.fromFile(video)))
        assertTrue(runUntil { activity.isFinishing })
        assertEquals("上传成功，等待审核", toast())
        val upload = Backend.uploads().single()
        assertEquals(listOf(1, 2048, "video/mp4"), listOf(upload["uid"], upload["size"], upload["type"]))

        val mine = start<MyVideoActivity>()
        val list = mine.findViewById<RecyclerView>(R.id.my_video_list)
        assertTrue(runUntil { list.findViewHolderForAdapterPosition(0) != null })
        assertEquals("审核中", list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_shenhe).text.toString())
        assertEquals(3, list.adapter!!.itemCount)
    }

    @Test
    fun cancelledRecordingJustCloses() {
        logIn()
        val activity = record(Activity.RESULT_CANCELED, null)
        assertTrue(activity.isFinishing)
        runUntil(300) { false }
        assertTrue(Backend.uploads().isEmpty() && paths().none { it.endsWith("uploadVideo") })
    }
}
