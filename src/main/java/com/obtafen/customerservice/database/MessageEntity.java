package com.obtafen.customerservice.database;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** One stored chat record (see RecordDataBean for the meaning of the values). */
@Entity
public class MessageEntity {
    @PrimaryKey(autoGenerate = true)
    public int id;
    public String userAccount;
    public int userType;
    public String content;
    public int contentType;
    public String date;
    public int status;
}
