/*
 * Retrofit suspend call that POSTs a presign request and decodes the presigned upload.
 */
package com.velnotra.network.generated

import retrofit2.http.Body
import retrofit2.http.POST

public interface UploadsApi {
  @POST("api/v1/uploads/presign")
  public suspend fun uploadsPresign(@Body body: PresignUploadDto): PresignedUploadDto
}
