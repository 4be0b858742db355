/*
 * Room stores each account's chat messages, lists them oldest first with id breaking ties on equal
 * dates, and fetches the newest.
 */
package com.obtafen.customerservice.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

/** The chat history of each account, oldest first. */
@Dao
public interface ChatRecordDao {
    /**
     * Room returns the new row's id.
     */
    @Insert
    long insert(MessageEntity entity);

    @Update
    void update(MessageEntity entity);

    @Query("SELECT * FROM MessageEntity WHERE userAccount = :account ORDER BY date, id")
    List<MessageEntity> records(String account);

    /**
     * Room gives null when the account has no messages.
     */
    @Query("SELECT * FROM MessageEntity WHERE userAccount = :account ORDER BY date DESC, id DESC LIMIT 1")
    MessageEntity last(String account);
}
