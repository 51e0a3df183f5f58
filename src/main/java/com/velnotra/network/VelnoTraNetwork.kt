/*
 * Builds the app's HTTP stack from one base URL and one session. A plain OkHttp client adds client
 * headers and, when logHttp is on, redacted body logging. An authenticated client is derived from
 * the plain one, and a Retrofit instance on the authenticated client creates every API interface.
 * The plain client is used for storage uploads and is handed to the refresh authenticator, so
 * neither goes through AuthInterceptor. All clients and APIs are built eagerly in the constructor.
 */
package com.velnotra.network

import android.util.Log
import com.velnotra.network.generated.AccountAuthApi
import com.velnotra.network.generated.ActivityApi
import com.velnotra.network.generated.AuthApi
import com.velnotra.network.generated.CategoriesApi
import com.velnotra.network.generated.CookingApi
import com.velnotra.network.generated.DiscoverApi
import com.velnotra.network.generated.DishesApi
import com.velnotra.network.generated.FamiliesApi
import com.velnotra.network.generated.FamilySharingApi
import com.velnotra.network.generated.FollowApi
import com.velnotra.network.generated.GroceryApi
import com.velnotra.network.generated.InvitationsApi
import com.velnotra.network.generated.MeApi
import com.velnotra.network.generated.MealLibraryApi
import com.velnotra.network.generated.MealPlannerApi
import com.velnotra.network.generated.NotificationsApi
import com.velnotra.network.generated.PhotoSearchApi
import com.velnotra.network.generated.PlanProposalsApi
import com.velnotra.network.generated.PublicRecipesApi
import com.velnotra.network.generated.RecipeImportApi
import com.velnotra.network.generated.SearchApi
import com.velnotra.network.generated.StoriesApi
import com.velnotra.network.generated.SuggestionsApi
import com.velnotra.network.generated.UploadsApi
import com.velnotra.network.http.AuthInterceptor
import com.velnotra.network.http.ClientHeadersInterceptor
import com.velnotra.network.http.LogRedaction
import com.velnotra.network.http.SessionTokens
import com.velnotra.network.http.TokenRefreshAuthenticator
import com.velnotra.network.serialization.VelnoTraJson
import java.util.concurrent.TimeUnit
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory
import retrofit2.create

/**
 * The one place that builds OkHttp and Retrofit for the API at [baseUrl].
 *
 * Every API call carries the client headers and, unless public, the session's bearer token; a 401
 * is answered once by [TokenRefreshAuthenticator]. A successful call that is not a GET reports
 * [onDataChanged]. [storage] (presigned uploads) sends no session token; [events] (the SSE stream)
 * has no read timeout.
 */
class VelnoTraNetwork(
    baseUrl: String,
    session: SessionTokens,
    logHttp: Boolean = false,
    onDataChanged: () -> Unit = {},
) {
    // toHttpUrl throws IllegalArgumentException on a malformed base URL, so a bad setting fails at
    // construction; Retrofit's baseUrl also rejects a URL whose path does not end in '/'.
    val url: HttpUrl = baseUrl.toHttpUrl()

    private val plain: OkHttpClient = OkHttpClient.Builder()
        .addInterceptor(ClientHeadersInterceptor())
        .apply {
            if (logHttp) {
                // BODY level logs headers and full bodies, and each logged line passes through
                // LogRedaction.redact before it is written to Log.d under the VelnoTraHttp tag.
                addInterceptor(
                    HttpLoggingInterceptor { Log.d("VelnoTraHttp", LogRedaction.redact(it)) }
                        .apply { level = HttpLoggingInterceptor.Level.BODY },
                )
            }
        }
        .build()

    /** Presigned PUTs go to storage, which must not see the session token. */
    val storage: OkHttpClient = plain

    // newBuilder keeps plain's interceptors, so the client headers (and the logger, if added) run
    // before AuthInterceptor and the change reporter added below.
    private val api: OkHttpClient = plain.newBuilder()
        .addInterceptor(AuthInterceptor(session))
        .addInterceptor { chain ->
            chain.proceed(chain.request()).also {
                // Runs on the calling thread for any 2xx response to a non-GET, before the body is
                // read. A 204 DELETE reports; a 404 DELETE and any GET do not. As an application
                // interceptor, it sees only the final response after a refresh retry, so a
                // refreshed call reports once.
                if (it.isSuccessful && chain.request().method != "GET") onDataChanged()
            }
        }
        .authenticator(TokenRefreshAuthenticator(url, session, plain))
        .build()

    /** The family event stream stays open indefinitely between frames. */
    val events: OkHttpClient = api.newBuilder().readTimeout(0, TimeUnit.MILLISECONDS).build()

    // Every interface created below shares this instance, so all go through the authenticated
    // client and read and write JSON with VelnoTraJson.
    private val retrofit = Retrofit.Builder()
        .baseUrl(url)
        .client(api)
        .addConverterFactory(VelnoTraJson.asConverterFactory("application/json".toMediaType()))
        .build()

    val auth: AuthApi = retrofit.create()
    val me: MeApi = retrofit.create()
    val accountAuth: AccountAuthApi = retrofit.create()
    val families: FamiliesApi = retrofit.create()
    val invitations: InvitationsApi = retrofit.create()
    val activity: ActivityApi = retrofit.create()
    val categories: CategoriesApi = retrofit.create()
    val mealLibrary: MealLibraryApi = retrofit.create()
    val mealPlanner: MealPlannerApi = retrofit.create()
    val planProposals: PlanProposalsApi = retrofit.create()
    val suggestions: SuggestionsApi = retrofit.create()
    val recipeImport: RecipeImportApi = retrofit.create()
    val cooking: CookingApi = retrofit.create()
    val grocery: GroceryApi = retrofit.create()
    val follows: FollowApi = retrofit.create()
    val notifications: NotificationsApi = retrofit.create()
    val familySharing: FamilySharingApi = retrofit.create()
    val dishes: DishesApi = retrofit.create()
    val discover: DiscoverApi = retrofit.create()
    val search: SearchApi = retrofit.create()
    val publicRecipes: PublicRecipesApi = retrofit.create()
    val photoSearch: PhotoSearchApi = retrofit.create()
    val stories: StoriesApi = retrofit.create()
    val uploads: UploadsApi = retrofit.create()
}
