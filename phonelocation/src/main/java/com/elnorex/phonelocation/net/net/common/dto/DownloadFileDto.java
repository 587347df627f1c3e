/*
 * Request for a file by its numeric id, which is set once in the constructor.
 */
package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

public class DownloadFileDto extends BaseDto {

    public long fileId;

    public DownloadFileDto(long fileId) {
        this.fileId = fileId;
    }
}
