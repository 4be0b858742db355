package com.obtafen.customerservice.database

/**
 * A chat record as the list shows it. userType: 2 the customer, 3 the service, 4 a time row, any
 * other the robot; contentType: 1 text, 2 image, 4 video, 6 the quick questions; status: 200 sent,
 * 504 failed. id is the stored row (0 for rows that are not stored). Equal only to itself, so the
 * list finds the very record.
 */
class RecordDataBean(
    var id: Int, val userAccount: String, val userType: Int, val content: String,
    val contentType: Int, var date: String, var status: Int
)
