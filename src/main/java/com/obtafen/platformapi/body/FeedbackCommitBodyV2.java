package com.obtafen.platformapi.body;

import java.util.List;

/** A feedback form as sent to the platform; files are the aliases of uploaded attachments. */
public class FeedbackCommitBodyV2 {
    public int type_id;
    public int product_id;
    public String contact;
    public String content;
    public List<String> files;

    public FeedbackCommitBodyV2(int type_id, int product_id, String contact, String content, List<String> files) {
        this.type_id = type_id;
        this.product_id = product_id;
        this.contact = contact;
        this.content = content;
        this.files = files;
    }
}
