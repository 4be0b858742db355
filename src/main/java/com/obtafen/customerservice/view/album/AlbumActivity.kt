/*
 * The chat's media picker: a grid of the phone's photos and videos, all of them or one folder's
 * (the title opens the folder list). Taps select and unselect; Send returns the selected paths, in
 * the order picked, under "paths".
 */
package com.obtafen.customerservice.view.album

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.obtafen.customerservice.R
import com.obtafen.customerservice.utils.MediaUtils
import com.obtafen.customerservice.widget.FolderDialog
import com.obtafen.customerservice.widget.immersive
import java.io.File

class AlbumActivity : AppCompatActivity() {
    /**
     * The grid's current list, newest first, replaced by each showFolder call; selected is not
     * cleared there, so picks made in one folder stay checked when another folder is shown.
     */
    private var paths = listOf<String>()
    /**
     * Kept in tap order and returned as it stands, so the first path picked is the first in
     * "paths".
     */
    private val selected = arrayListOf<String>()
    private lateinit var grid: RecyclerView
    private lateinit var title: TextView
    private lateinit var send: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_album)
        immersive()
        grid = findViewById(R.id.activity_album_rv_media)
        title = findViewById(R.id.activity_album_tv_folder)
        send = findViewById(R.id.activity_album_tv_send)
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        title.setOnClickListener {
            FolderDialog(this, getString(R.string.chat_album_folders)).apply {
                folderSelectListener = object : FolderDialog.FolderSelectListener {
                    // The dialog hands back a folder path and a name; showFolder filters by the
                    // path and shows the name as the title.
                    override fun OnFolderSelect(path: String, name: String) = showFolder(path, name)
                }
            }.show()
        }
        send.setOnClickListener {
            // Back and iv_back finish without setResult, so only Send gives the caller any paths.
            setResult(RESULT_OK, Intent().putStringArrayListExtra("paths", selected))
            finish()
        }
        grid.layoutManager = GridLayoutManager(this, 3)
        grid.adapter = adapter
        // Starts with every folder, under the all-media title, until a folder is chosen.
        showFolder(null, getString(R.string.chat_album_all))
    }

    /** folder null: every folder. */
    private fun showFolder(folder: String?, name: String) {
        title.text = name
        // Queries MediaStore again on each call, on the main thread, and keeps only files whose
        // parent directory equals folder exactly, so files in its subfolders are left out.
        paths = MediaUtils.getMediaPaths().filter { folder == null || File(it).parent == folder }
        adapter.notifyDataSetChanged()
    }

    /**
     * Initialized when the activity is constructed, before onCreate runs, so onCreate can attach
     * it; it reads paths, selected and send from the activity.
     */
    private val adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_album, parent, false)) {}

        override fun getItemCount() = paths.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val path = paths[position]
            Glide.with(holder.itemView).load(path).into(holder.itemView.findViewById(R.id.item_album_iv_cover))
            holder.itemView.findViewById<ImageView>(R.id.item_album_iv_check)
                .setImageResource(if (path in selected) R.drawable.ic_list_checked else R.drawable.ic_list_unchecked)
            holder.itemView.setOnClickListener {
                // remove answers true when the path was already picked, so a tap unpicks it;
                // otherwise it is appended. Example: tap A, tap B, tap A gives [B].
                if (!selected.remove(path)) selected.add(path)
                send.isEnabled = selected.isNotEmpty()
                send.text = getString(R.string.chat_album_send, selected.size)
                // Only this cell is rebound, which refreshes its check mark.
                notifyItemChanged(holder.layoutPosition)
            }
        }
    }
}
