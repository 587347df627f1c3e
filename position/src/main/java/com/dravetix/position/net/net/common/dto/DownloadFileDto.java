/*
 * Body for downloadFile that names the file by a numeric id, held in a public field.
 */
package com.dravetix.position.net.net.common.dto;

import com.dravetix.position.net.net.BaseDto;

public class DownloadFileDto extends BaseDto {

    public long fileId;

    public DownloadFileDto(long fileId) {
        this.fileId = fileId;
    }
}
