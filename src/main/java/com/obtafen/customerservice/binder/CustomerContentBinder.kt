/*
 * Binds each RecordDataBean into an inflated item_customer row for a RecyclerView list driven by
 * the multitype ItemViewBinder. Every row shows the current user's photo as its avatar. The row
 * then shows either text, an image or a video thumbnail, chosen by contentType. Image and
 * thumbnail views are resized once Glide delivers the bitmap, so the longer side is 150dp and the
 * aspect ratio is kept. A failure icon is shown for status 504. Clicks go to the
 * OnItemClickListener, which must be set through setOnClickListener before rows bind, because
 * handlers are attached only at bind time.
 */
package com.obtafen.customerservice.binder

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.obtafen.customerservice.R
import com.obtafen.customerservice.database.RecordDataBean
import com.obtafen.customerservice.utils.PixUtil.Companion.dpToPx
import com.obtafen.platformapi.user.UserManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions.bitmapTransform
import com.bumptech.glide.request.target.Target
import com.drakeet.multitype.ItemViewBinder

class CustomerContentBinder(context: Context) : ItemViewBinder<RecordDataBean, CustomerContentBinder.ViewHolder>() {

    /**
     * Used as the Glide request context and for every dp-to-pixel conversion.
     */
    private val mContext = context
    /**
     * Stays null until setOnClickListener runs, and rows bound while it is null get no click
     * handlers.
     */
    private var mOnClickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun statusOnClick(item: RecordDataBean, position: Int)
        fun mediaFileOnClick(item: RecordDataBean, position: Int)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.item_customer, parent, false)
        return ViewHolder(root)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: RecordDataBean) {
        // The !! throws if UserManager holds no user; every row loads the same photo with 20px
        // rounded corners.
        Glide.with(holder.itemView).load(UserManager.getInstance().user!!.photo).apply(bitmapTransform(RoundedCorners(20))).into(holder.profile)
        // Only types 1 (text), 2 (image) and 4 (video) change visibility; any other value leaves
        // the recycled holder's views as the previous row set them.
        when (item.contentType) {
            //纯文字
            1 -> {
                holder.text.visibility = View.VISIBLE
                holder.img.visibility = View.GONE
                holder.videoCover.visibility = View.GONE
                holder.text.text = item.content
            }
            //图片
            2 -> {
                holder.text.visibility = View.GONE
                holder.videoCover.visibility = View.GONE
                Glide.with(mContext)
                    .asBitmap()
                    .load(item.content)
                    .listener(object : RequestListener<Bitmap> {
                        //设置加载后图片宽高
                        override fun onResourceReady(resource: Bitmap, model: Any?, target: Target<Bitmap>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                            val fw = (resource.width).toFloat() //获取图片宽
                            val fh = (resource.height).toFloat() //获取图片高

                            // Portrait 300x600 gives ratio1 0.5, so the view is 75dp wide and
                            // 150dp high; landscape 800x400 gives ratio2 0.5, so it is 150dp wide
                            // and 75dp high.
                            val ratio1 = fw / fh //宽高比
                            val ratio2 = fh / fw //高宽比
                            //设置宽高，将dp转像素（同宽高值大小）
                            val params: RelativeLayout.LayoutParams
                            // A square bitmap is not narrower than it is tall, so it takes the
                            // else branch and comes out 150x150dp.
                            if (fw < fh){
                                params= RelativeLayout.LayoutParams(dpToPx(mContext, (150 * ratio1).toInt()), dpToPx(mContext, (150)))
                            }else{
                                params= RelativeLayout.LayoutParams(dpToPx(mContext, (150)),
                                    dpToPx(mContext,(150 * ratio2).toInt()))
                            }
                            // A fresh params object carries only the size and this end margin,
                            // which is 20 raw pixels and not converted from dp.
                            params.marginEnd=20

                            holder.img.layoutParams = params //设置宽高，显示图片大小
                            // Returning false lets Glide go on and place the bitmap into
                            // holder.img after the resize.
                            return false
                        }

                        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean {
                            // Returning false leaves failure handling to Glide, and the view keeps
                            // whatever size it had before.
                            return false
                        }

                    })
                    .apply(bitmapTransform(RoundedCorners(20)))
                    .into(holder.img)
                // This runs as soon as the request is queued, before the bitmap arrives, so the
                // view may show briefly at its old size.
                holder.img.visibility = View.VISIBLE

            }
            //视频
            4 -> {
                holder.text.visibility = View.GONE
                // The content is loaded and sized exactly as in the image branch, then videoCover
                // is shown over it as the video marker.
                Glide.with(mContext)
                    .asBitmap()
                    .load(item.content)
                    .listener(object : RequestListener<Bitmap> {
                        //设置加载后图片宽高
                        override fun onResourceReady(resource: Bitmap, model: Any?, target: Target<Bitmap>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                            val fw = (resource.width).toFloat() //获取图片宽
                            val fh = (resource.height).toFloat() //获取图片高

                            val ratio1 = fw / fh //宽高比
                            val ratio2 = fh / fw //高宽比
                            //设置宽高，将dp转像素（同宽高值大小）
                            val params: RelativeLayout.LayoutParams
                            if (fw < fh){
                                params= RelativeLayout.LayoutParams(dpToPx(mContext, (150 * ratio1).toInt()), dpToPx(mContext, (150)))
                            }else{
                                params= RelativeLayout.LayoutParams(dpToPx(mContext, (150)),
                                    dpToPx(mContext,(150 * ratio2).toInt()))
                            }
                            params.marginEnd=20

                            holder.img.layoutParams = params //设置宽高，显示图片大小
                            return false
                        }

                        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean {
                            return false
                        }

                    })
                    .apply(bitmapTransform(RoundedCorners(20)))
                    .into(holder.img)
                holder.img.visibility = View.VISIBLE
                holder.videoCover.visibility = View.VISIBLE
            }

        }

        // Status 200 hides the status icon and 504 shows the failure drawable; other codes leave
        // the icon as the recycled holder had it.
        when (item.status) {
            //成功
            200 -> {
                holder.status.visibility = View.GONE

            }
            504 -> {
                holder.status.visibility = View.VISIBLE
                holder.status.setImageResource(R.drawable.ic_album_download_failure)
            }

        }

        if (mOnClickListener != null) {
            // The position is read from holder.layoutPosition when the click happens, so it
            // reflects the current layout rather than the position at bind time.
            holder.status.setOnClickListener {
                mOnClickListener!!.statusOnClick(item, holder.layoutPosition)
            }
            holder.img.setOnClickListener {
                mOnClickListener!!.mediaFileOnClick(item, holder.layoutPosition)
            }
        }
    }

    /**
     * Finds each child view once per inflated row so binds can reuse the references.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val profile: ImageView = itemView.findViewById(R.id.iv_profile)
        val llText: RelativeLayout = itemView.findViewById(R.id.ll_text)
        val text: TextView = itemView.findViewById(R.id.tv_content)
        val img: ImageView = itemView.findViewById(R.id.iv_content)
        val status: ImageView = itemView.findViewById(R.id.iv_status)
        val videoCover: ImageView = itemView.findViewById(R.id.iv_video_cover)
    }

    /**
     * Replaces any earlier listener; rows already bound keep handlers that read mOnClickListener
     * when clicked.
     */
    fun setOnClickListener(onClickListener: OnItemClickListener) {
        mOnClickListener = onClickListener
    }
}
