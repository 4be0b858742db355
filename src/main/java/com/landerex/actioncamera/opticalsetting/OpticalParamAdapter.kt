/*
 * Binds optical parameter entries into a checkable RecyclerView list, showing each entry as either
 * an icon or a text label. CheckableAdapter supplies the checked state and checkedPosition. Each
 * bind colours the view with lightColor when checked and normalColor otherwise. Binding a checked
 * item also reports its position through the callback registered with addItemCheckedCallback.
 */
package com.landerex.actioncamera.opticalsetting

import android.content.res.ColorStateList
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.obtafen.chipCorefactory.model.OpticalParamEntry
import com.obtafen.fastui.util.ResourceHelper
import com.dylanc.slidingindicator.adapter.CheckableAdapter
import com.landerex.actioncamera.R

/**
 * normalColor and lightColor are colour resource ids, resolved through ContextCompat.getColor at
 * bind time.
 */
class OpticalParamAdapter(val normalColor: Int, val lightColor: Int) :
    CheckableAdapter<OpticalParamEntry, OpticalParamAdapter.ViewHolder>() {
    /**
     * 自定义创建每个item的view视图
     *
     * @param parent
     * @param viewType
     * @return
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.optical_param, parent, false);
        return ViewHolder(view)
    }

    /**
     * 自定义与数据进行绑定逻辑
     *
     * @param holder
     * @param item  代表集合里的每个元素的对象
     * @param isChecked 用于处理只有 item 选中了，才进行相关处理逻辑
     */
    override fun onBindViewHolder(
        holder: ViewHolder,
        item: OpticalParamEntry,
        isChecked: Boolean
    ) {
        //当前position
        val position = checkedPosition
        //上下文
        val context = holder.itemView.context

        // A non-empty icon wins over the name, so an entry with both is shown only as its icon.
        if (item.icon.isNotEmpty()) {
            // The icon string is turned into a drawable resource id at each bind.
            val icon = ResourceHelper.toDrawableResId(
                item.icon,
                context
            )

            holder.viewImageIcon.setImageResource(icon)
            holder.viewImageIcon.visibility = View.VISIBLE
            holder.viewTextNameParam.visibility = View.GONE


            if (isChecked) {
                Log.i("ParamAdapter", "position == ${position}")

                // Fires on every bind of the checked item, so scrolling it back into view or
                // rebinding it reports the same position again.
                onSelectedCallback?.onItemChecked(position)
                holder.viewImageIcon.imageTintList =
                    ColorStateList.valueOf(ContextCompat.getColor(context, lightColor))

            } else {
                holder.viewImageIcon.imageTintList =
                    ColorStateList.valueOf(ContextCompat.getColor(context, normalColor))
            }


        } else if (item.name.isNotEmpty()) {
            holder.viewTextNameParam.text = item.name

            if (isChecked) {
                Log.i("ParamAdapter", "position == ${position}")

                onSelectedCallback?.onItemChecked(position)
                holder.viewTextNameParam.setTextColor(
                    ContextCompat.getColor(
                        context,
                        lightColor
                    )
                )

            } else {
                holder.viewTextNameParam.setTextColor(
                    ContextCompat.getColor(
                        context,
                        normalColor
                    )
                )

            }
            holder.viewImageIcon.visibility = View.GONE
            holder.viewTextNameParam.visibility = View.VISIBLE

            // Labels longer than two characters get the smaller size: "ISO" (3) uses dimensp16 and
            // "EV" (2) uses dimensp18, both applied as pixel sizes.
            if (item.name.length > 2) {
                holder.viewTextNameParam.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX, context.resources.getDimensionPixelSize(
                        R.dimen.dimensp16
                    ).toFloat()
                )
            } else {
                holder.viewTextNameParam.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX, context.resources.getDimensionPixelSize(
                        R.dimen.dimensp18
                    ).toFloat()
                )
            }
        } else {
            // An entry with both icon and name empty can't be shown, so binding it throws.
            throw RuntimeException("Please set OpticalParamAdapter DataBean name or icon")
        }
    }

    /**
     * 提供自定义的ViewHolder
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val viewImageIcon: ImageView = itemView.findViewById(R.id.viewImageIcon)
        val viewTextNameParam: TextView = itemView.findViewById(R.id.viewTextNameParam)
        val root: ConstraintLayout = itemView.findViewById(R.id.root)
    }

    fun addItemCheckedCallback(onSelectedCallback: OnSelectedCallback) {
        // Only one callback is held, so a later call replaces the earlier one.
        this.onSelectedCallback = onSelectedCallback

    }


    private var onSelectedCallback: OnSelectedCallback? = null


   public interface OnSelectedCallback {

        fun onItemChecked(position: Int)

    }


}
