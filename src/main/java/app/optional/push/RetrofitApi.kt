/*
 * Declares the three request shapes RetrofitClient sends: a GET, a raw-body POST and a
 * form-encoded POST. Each takes a full URL and a header list per call and returns the response
 * body as a String.
 */
package app.optional.push

import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.client.Header
import com.bytedance.retrofit2.http.AddCommonParam
import com.bytedance.retrofit2.http.Body
import com.bytedance.retrofit2.http.FieldMap
import com.bytedance.retrofit2.http.FormUrlEncoded
import com.bytedance.retrofit2.http.GET
import com.bytedance.retrofit2.http.HeaderList
import com.bytedance.retrofit2.http.POST
import com.bytedance.retrofit2.http.Url
import com.bytedance.retrofit2.mime.TypedOutput

interface RetrofitApi {
  /**
   * Only the GET takes the flag that controls whether common parameters are added.
   */
  @GET
  fun getRequest(
    @AddCommonParam isAddCommonParam: Boolean?,
    @Url url: String?,
    @HeaderList headers: List<Header>?
  ): Call<String?>

  @POST
  fun postRawBody(
    @Url url: String?,
    @HeaderList headers: List<Header>?,
    @Body body: TypedOutput?
  ): Call<String?>

  /**
   * Each map entry becomes one form field in the encoded body.
   */
  @FormUrlEncoded
  @POST
  fun postForm(
    @Url url: String?,
    @HeaderList headers: List<Header>?,
    @FieldMap params: Map<String, String>?,
  ): Call<String?>

}
