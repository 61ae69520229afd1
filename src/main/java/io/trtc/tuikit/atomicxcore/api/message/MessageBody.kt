package io.trtc.tuikit.atomicxcore.api.message

/**
 * The content of a message; which fields are used depends on the MessageType.
 * downloadMessageResource writes the local path into originalImagePath, videoSnapshotPath,
 * videoPath, soundPath or filePath, and into imagePath for LARGE_IMAGE and url for THUMB_IMAGE.
 */
data class MessageBody(
    val text: String? = null,
    val originalImagePath: String? = null,
    val soundPath: String? = null,
    val soundDuration: Int = 0,
    val filePath: String? = null,
    val fileName: String? = null,
    val videoPath: String? = null,
    val videoSnapshotPath: String? = null,
    val videoType: String? = null,
    val videoDuration: Int = 0,
    val faceName: String? = null,
    val faceIndex: Int = 0,
    val customMessage: CustomMessage? = null,
    val content: String? = null,
    val mediaUrl: String? = null,
    val path: String? = null,
    val url: String? = null,
    val imagePath: String? = null
)
