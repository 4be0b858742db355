/*
 * Shows one photo or video of the chat full screen; a tap on the photo closes it.
 */
package com.obtafen.customerservice.view.review

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.VideoView
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.obtafen.customerservice.R

class ReviewActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_review)
        val content = intent.getStringExtra(CONTENT)
        val image = findViewById<ImageView>(R.id.activity_review_iv_image)
        image.setOnClickListener { finish() }
        if (intent.getIntExtra(CONTENT_TYPE, 2) == 4) {
            image.visibility = View.GONE
            findViewById<VideoView>(R.id.activity_review_vv_video).apply {
                visibility = View.VISIBLE
                setVideoPath(content)
                start()
            }
        } else Glide.with(this).load(content).into(image)
    }

    companion object {
        private const val CONTENT = "content"
        private const val CONTENT_TYPE = "contentType"

        /** contentType: 2 a photo, 4 a video (as the chat records them); content is its path or address. */
        @JvmStatic
        fun startReviewActivity(context: Context, content: String, contentType: Int) {
            val intent = Intent(context, ReviewActivity::class.java).putExtra(CONTENT, content).putExtra(CONTENT_TYPE, contentType)
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
