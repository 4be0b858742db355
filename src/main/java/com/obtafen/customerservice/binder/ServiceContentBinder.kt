/*
 * Renders a record into the same item_robot layout as RobotContentBinder but uses only its text
 * and image parts, with no question block and no click handling. Type 1 writes the text, and type
 * 2 hides the text bubble and loads the image so that its longer side is 150dp. A record with
 * status 504 gets the failure icon.
 */
package com.obtafen.customerservice.binder

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.obtafen.customerservice.R
import com.obtafen.customerservice.database.RecordDataBean
import com.obtafen.customerservice.utils.PixUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.drakeet.multitype.ItemViewBinder

class ServiceContentBinder(private val mContext: Context) : ItemViewBinder<RecordDataBean, ServiceContentBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {

        // This reuses item_robot, so ViewHolder looks up only the four views that this binder
        // changes.
        val view: View = inflater.inflate(R.layout.item_robot, parent, false)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: RecordDataBean) {

        // Only types 1 and 2 are handled, and any other contentType leaves the text and image as
        // they are.
        when (item.contentType) {
            1 -> {
                holder.llText.visibility = View.VISIBLE
                holder.img.visibility = View.GONE
                holder.text.text = item.content
            }
            2 -> {
                holder.llText.visibility = View.GONE
                // The content string is the image source for type 2, loaded as a Bitmap so its
                // pixel size is known before display.
                Glide.with(mContext).asBitmap().load(item.content).listener(object : RequestListener<Bitmap> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Bitmap>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Returning false lets Glide hand the failure on to the target as usual.
                        return false
                    }

                    override fun onResourceReady(
                        resource: Bitmap,
                        model: Any?,
                        target: Target<Bitmap>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Scale the longer side of the image to 150dp, keeping its aspect ratio
                        val context = holder.img.context
                        // For example, an image of 400x1000 px gives a ratio of 0.4, so the view
                        // becomes 60dp x 150dp, while 1000x400 px gives 150dp x 60dp.
                        val width = resource.width.toFloat()
                        val height = resource.height.toFloat()
                        val params = if (width < height) {
                            ConstraintLayout.LayoutParams(
                                PixUtil.dpToPx(context, (150 * (width / height)).toInt()),
                                PixUtil.dpToPx(context, 150)
                            )
                        } else {
                            // Square images take this branch and come out at 150dp x 150dp.
                            ConstraintLayout.LayoutParams(
                                PixUtil.dpToPx(context, 150),
                                PixUtil.dpToPx(context, (150 * (height / width)).toInt())
                            )
                        }
                        // These fresh params replace the XML ones, and no constraint or margin is
                        // set on them here.
                        holder.img.layoutParams = params
                        // Returning false lets Glide set the bitmap into holder.img itself.
                        return false
                    }
                }).apply(RequestOptions.bitmapTransform(RoundedCorners(20))).into(holder.img)
                // The image is shown as soon as the request starts, without waiting for the load.
                holder.img.visibility = View.VISIBLE
            }
        }

        if (item.status == 504) {
            holder.status.setImageResource(R.drawable.ic_album_download_failure)
        } else {
            holder.status.setImageDrawable(null)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val llText: LinearLayout = itemView.findViewById(R.id.ll_text)
        val text: TextView = itemView.findViewById(R.id.tv_content)
        val img: ImageView = itemView.findViewById(R.id.iv_content)
        val status: ImageView = itemView.findViewById(R.id.iv_status)
    }
}
