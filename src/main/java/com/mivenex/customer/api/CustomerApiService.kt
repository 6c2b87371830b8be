package com.mivenex.customer.api

import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The customer API surface. Every response is wrapped in an [Envelope].
 */
interface CustomerApiService {
    /**
     * First login step. The reply has the same AuthTokens shape as mfaVerify, so callers decode
     * both the same way and must inspect the returned tokens to learn whether a second step is
     * needed.
     */
    @POST("api/customer/v1/auth/login")
    suspend fun login(@Body body: LoginRequest): Envelope<AuthTokens>

    /** Multi-factor login step 2: exchange the verification request for a session (the same shape as
     * [login]). */
    @POST("api/customer/v1/auth/mfa/verify")
    suspend fun mfaVerify(@Body body: MfaVerifyRequest): Envelope<AuthTokens>

    /** Exchange a refresh request for fresh tokens. */
    @POST("api/customer/v1/auth/refresh")
    suspend fun refresh(@Body body: RefreshRequest): Envelope<AuthTokens>

    /** Notifications: the inbox (`unread` restricts to unread). */
    @GET("api/customer/v1/notifications")
    suspend fun notifications(@Query("unread") unread: Int? = null): Envelope<NotificationsData>

    /** Mark notifications read. */
    @POST("api/customer/v1/notifications/read")
    suspend fun markNotificationsRead(@Body body: NotificationsReadRequest): Envelope<MarkReadData>

    /** Who's logged in. */
    @GET("api/customer/v1/me")
    suspend fun me(): Envelope<Me>

    /** Docs: the customer's documents. */
    @GET("api/customer/v1/documents")
    suspend fun documents(): Envelope<DocumentsData>

    /** Multipart document upload: the file plus the doc type, the target vehicle and, optionally, the
     * document request it answers and a note. */
    @Multipart
    @POST("api/customer/v1/documents")
    suspend fun uploadDocument(
        @Part file: MultipartBody.Part,
        @Part("docType") docType: RequestBody,
        @Part("vehicleId") vehicleId: RequestBody,
        @Part("documentRequestId") documentRequestId: RequestBody? = null,
        @Part("note") note: RequestBody? = null,
    ): Envelope<DocumentUploadData>

    /** Docs → Requests: the document requests. */
    @GET("api/customer/v1/document-requests")
    suspend fun documentRequests(): Envelope<DocumentRequestsData>

    /** Docs: one document; `content` defaults to 1. */
    @GET("api/customer/v1/documents/{id}")
    suspend fun documentContent(
        @Path("id") id: String,
        @Query("content") content: Int = 1,
    ): Envelope<DocumentDetailData>

    /** Messages: the conversations. */
    @GET("api/customer/v1/conversations")
    suspend fun conversations(): Envelope<ConversationsData>

    /** Messages: a conversation's thread; `before` + `limit` page it. */
    @GET("api/customer/v1/conversations/{id}/messages")
    suspend fun messages(
        @Path("id") conversationId: String,
        @Query("before") before: Long? = null,
        @Query("limit") limit: Int? = null,
    ): Envelope<MessagesData>

    /** Messages: mark a conversation read. */
    @POST("api/customer/v1/conversations/{id}/read")
    suspend fun markConversationRead(@Path("id") conversationId: String): Envelope<MarkReadData>

    /** Messages: send the customer's reply into the conversation. Returns the sent message. */
    @POST("api/customer/v1/conversations/{id}/messages")
    suspend fun sendMessage(
        @Path("id") conversationId: String,
        @Body body: SendMessageRequest,
    ): Envelope<SentMessageData>

    /** The customer's vehicles. */
    @GET("api/customer/v1/vehicles")
    suspend fun vehicles(): Envelope<VehiclesData>

    /** A job's invoice. */
    @GET("api/customer/v1/jobs/{jobId}/invoice")
    suspend fun invoice(@Path("jobId") jobId: String): Envelope<Invoice>

    /** A job's insurance data. */
    @GET("api/customer/v1/jobs/{jobId}/insurance")
    suspend fun insurance(@Path("jobId") jobId: String): Envelope<InsuranceData>

    /** Cancel the customer's subscription. */
    @POST("api/customer/v1/subscription")
    suspend fun cancelSubscription(): Envelope<Unit>

    /** Tracker: the job view. */
    @GET("api/customer/v1/jobs/{jobId}")
    suspend fun job(@Path("jobId") jobId: String): Envelope<Job>

    /** Tracker: the job's tracker. */
    @GET("api/customer/v1/jobs/{jobId}/tracker")
    suspend fun tracker(@Path("jobId") jobId: String): Envelope<Tracker>

    /** Photos: the job's gallery; `category` narrows to one category. */
    @GET("api/customer/v1/jobs/{jobId}/photos")
    suspend fun photos(
        @Path("jobId") jobId: String,
        @Query("category") category: String? = null,
    ): Envelope<PhotosData>

    /** Parts Tracker: the job's parts. */
    @GET("api/customer/v1/jobs/{jobId}/parts")
    suspend fun jobParts(@Path("jobId") jobId: String): Envelope<JobPartsData>

    /** Service Wall: the job's wall. */
    @GET("api/customer/v1/jobs/{jobId}/wall")
    suspend fun wall(@Path("jobId") jobId: String): Envelope<WallData>

    /** Rating: load the job's rating state. */
    @GET("api/customer/v1/jobs/{jobId}/rating")
    suspend fun rating(@Path("jobId") jobId: String): Envelope<RatingData>

    /** Rating: submit the review for a job. */
    @POST("api/customer/v1/jobs/{jobId}/rating")
    suspend fun submitRating(
        @Path("jobId") jobId: String,
        @Body body: RatingSubmitRequest,
    ): Envelope<RatingSubmitData>

    /** The shop's about data. */
    @GET("api/customer/v1/shop-about")
    suspend fun shopAbout(): Envelope<ShopAboutData>

    /**
     * Loads the customer analytics. No query parameters are sent, so any filtering or range is
     * decided by the server.
     */
    @GET("api/customer/v1/analytics")
    suspend fun analytics(): Envelope<AnalyticsData>

    /**
     * Lists the customer's signature requests. The id of each entry is what signatureRequest and
     * submitSignature take as their path parameter.
     */
    @GET("api/customer/v1/signature-requests")
    suspend fun signatureRequests(): Envelope<SignatureRequestsData>

    /**
     * Loads one signature request by id. The id is inserted as a path segment, and Retrofit
     * percent-encodes it, so a value containing a slash stays within this single segment.
     */
    @GET("api/customer/v1/signature-requests/{id}")
    suspend fun signatureRequest(@Path("id") requestId: String): Envelope<SignatureRequestData>

    /**
     * Submits the signature for the request named by the same id used in signatureRequest; the
     * body is sent as JSON and the response is wrapped in an Envelope like every other call.
     */
    @POST("api/customer/v1/signature-requests/{id}/submit")
    suspend fun submitSignature(
        @Path("id") requestId: String,
        @Body body: SignatureSubmitRequest,
    ): Envelope<SignatureSubmitData>

    /** The app's version status for the version the app sends (maintenance, required or optional update). */
    @GET("api/customer/v1/app/version")
    suspend fun appVersion(@Query("version") version: String): Envelope<com.mivenex.customer.update.UpdateInfo>

    /** Log the session out. */
    @POST("api/customer/v1/auth/logout")
    suspend fun logout(): Envelope<Unit>

    /**
     * Verify an activation request.
     */
    @POST("api/customer/v1/auth/activation/verify")
    suspend fun activationVerify(@Body body: ActivationVerifyRequest): Envelope<ActivationVerifyData>

    /**
     * Complete the activation. The given value is sent as the `Authorization` header; on success the
     * server returns session tokens.
     */
    @POST("api/customer/v1/auth/activation/complete")
    suspend fun activationComplete(
        @Header("Authorization") activationBearer: String,
        @Body body: ActivationCompleteRequest,
    ): Envelope<AuthTokens>
}
