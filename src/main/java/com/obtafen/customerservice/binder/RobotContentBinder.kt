/*
 * Renders one chat record in a MultiType list using the item_robot layout, and picks what the row
 * shows from contentType: text (1), an image whose longer side is 150dp (2), or a block of quick
 * questions (6). onCreateViewHolder inflates the row, and ViewHolder looks up its views once.
 * onBindViewHolder then fills those views for each item. Taps on the question block go to the
 * HotItemClick passed to setHotQClickListener, and that listener is read at tap time, so it can be
 * set before or after binding. The email link in each row is wired once, inside ViewHolder, and
 * does not depend on the item.
 */
package com.obtafen.customerservice.binder

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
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

/**
 * mContext is used both for Glide requests and for the dp-to-pixel conversions of the image size.
 */
class RobotContentBinder(private val mContext: Context) : ItemViewBinder<RecordDataBean, RobotContentBinder.ViewHolder>() {

    /**
     * Stays null until setHotQClickListener is called, and until then the ?. in each click handler
     * turns taps into no-ops.
     */
    private var mOnClickListener: HotItemClick? = null

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {

        // attachToRoot is false because RecyclerView attaches the row itself, and parent is passed
        // only so the root's layout params are built for it.
        val view: View = inflater.inflate(R.layout.item_robot, parent, false)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: RecordDataBean) {

        // Only types 1, 2 and 6 touch the row's sections, and any other value skips this block.
        when (item.contentType) {
            1 -> {
                holder.norContent.visibility = View.VISIBLE
                holder.clHotQ.visibility = View.GONE
                holder.text.text = item.content
                holder.llText.visibility = View.VISIBLE
                holder.img.visibility = View.GONE
            }
            2 -> {
                holder.norContent.visibility = View.VISIBLE
                holder.clHotQ.visibility = View.GONE
                // Image rows hide the text bubble so that only the picture shows.
                holder.llText.visibility = View.GONE
                // For type 2, content holds the image source, which is loaded as a Bitmap so the
                // listener can read its pixel size before it is drawn.
                Glide.with(mContext).asBitmap().load(item.content).listener(object : RequestListener<Bitmap> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Bitmap>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Returning false lets Glide still pass the failure on to the target as
                        // usual.
                        return false
                    }

                    override fun onResourceReady(
                        resource: Bitmap,
                        model: Any?,
                        target: Target<Bitmap>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // The sizes are floats so the ratios below keep their fractions before
                        // being scaled to 150dp.
                        val width = resource.width.toFloat()
                        val height = resource.height.toFloat()
                        val w = width / (height)
                        val h = (height) / width; //换算调整宽度
                        var linearParams: ConstraintLayout.LayoutParams
                        // For a portrait image of 300x600 px, w is 0.5, giving 75dp x 150dp. A
                        // landscape image of 800x400 px takes the else branch with h at 0.5,
                        // giving 150dp x 75dp, and a square image also lands there at 150dp x
                        // 150dp.
                        if (width < height) {
                            linearParams = ConstraintLayout.LayoutParams(
                                PixUtil.dpToPx(mContext, (150 * w).toInt()),
                                PixUtil.dpToPx(mContext, (150).toInt())
                            )
                        } else {
                            linearParams = ConstraintLayout.LayoutParams(
                                PixUtil.dpToPx(mContext, (150).toInt()),
                                PixUtil.dpToPx(mContext, (150 * h).toInt())
                            )
                        }
                        // New LayoutParams drop what the XML set, so the image is placed against
                        // iv_profile again here, and its marginEnd of 20 is in raw pixels, not dp.
                        linearParams.endToStart = R.id.iv_profile
                        linearParams.marginEnd = 20
                        holder.img.layoutParams = linearParams
                        // Returning false lets Glide go on to set the bitmap into holder.img
                        // itself.
                        return false
                    }

                }).apply(RequestOptions.bitmapTransform(RoundedCorners(20))).into(holder.img)
                // The image is shown as soon as the request starts, before the bitmap arrives.
                holder.img.visibility = View.VISIBLE
            }
            // Type 6 swaps the normal bubble for the quick-question block.
            6 -> {
                holder.norContent.visibility = View.GONE
                holder.clHotQ.visibility = View.VISIBLE
            }
        }

        // Status 504 changes the status icon to the failure drawable; any other status restores
        // the icon the layout started with.
        if (item.status == 504) {
            holder.status.setImageResource(R.drawable.ic_album_download_failure)
        } else {
            holder.status.setImageDrawable(holder.defaultStatus)
        }
        // These handlers are set again on every bind, and each one looks up mOnClickListener only
        // when tapped.
        holder.flQuestion.setOnClickListener { mOnClickListener?.moreOnClick() }
        holder.q1.setOnClickListener { mOnClickListener?.q1OnClick() }
        holder.q2.setOnClickListener { mOnClickListener?.q2OnClick() }
        holder.q3.setOnClickListener { mOnClickListener?.q3OnClick() }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val llText: LinearLayout = itemView.findViewById(R.id.ll_text)
        val text: TextView = itemView.findViewById(R.id.tv_content)
        val img: ImageView = itemView.findViewById(R.id.iv_content)
        val status: ImageView = itemView.findViewById(R.id.iv_status)
        val defaultStatus: Drawable? = status.drawable
        val norContent: ConstraintLayout = itemView.findViewById(R.id.cl_nor_content)
        val clHotQ: ConstraintLayout = itemView.findViewById(R.id.cl_question)
        val flQuestion: FrameLayout = itemView.findViewById(R.id.fl_question)
        val q1: TextView = itemView.findViewById(R.id.tv_q1)
        val q2: TextView = itemView.findViewById(R.id.tv_q2)
        val q3: TextView = itemView.findViewById(R.id.tv_q3)
        val email: TextView = itemView.findViewById(R.id.tv_email_us)

        /**
         * The email link does not depend on the bound item, so it is wired once here instead of in
         * onBindViewHolder.
         */
        init {
            email.setOnClickListener {
                try {
                    // The subject and body are passed empty, so the mail app opens with only the
                    // recipient filled in.
                    openEmail(it.context, "", "", "support@vendor.example")
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(itemView.context, "No Email App can send email", Toast.LENGTH_LONG).show()
                }
            }
        }

        private fun openEmail(mContext: Context, title: String, content: String, address: String) {
            // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email.
            val uri = Uri.parse("mailto:$address")
            val it = Intent(Intent.ACTION_SENDTO, uri)
            it.putExtra(Intent.EXTRA_EMAIL, address) //邮件地址
            it.putExtra(Intent.EXTRA_SUBJECT, title) //邮件标题
            it.putExtra(Intent.EXTRA_TEXT, content) //邮件内容
            mContext.startActivity(it)
        }
    }

    /**
     * Implemented by the screen that owns the list, one callback per tappable part of the question
     * block.
     */
    interface HotItemClick {
        fun moreOnClick()
        fun q1OnClick()
        fun q2OnClick()
        fun q3OnClick()
    }

    fun setHotQClickListener(onClickListener: HotItemClick) {
        mOnClickListener = onClickListener
    }
}
