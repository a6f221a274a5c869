package com.rallanex.android.spectrum.services.api_calls;

import com.rallanex.android.spectrum.models.NetworkUserInfo;
import com.rallanex.android.spectrum.models.Responses.SignInResponse;
import com.rallanex.android.spectrum.models.Responses.UserListResponse;
import com.rallanex.android.spectrum.models.User;

import java.util.List;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * Retrofit interface for API calls
 */
public interface SPApiInterface {

    /**
     * Get all users
     *
     * @return List<User>
     */
    @GET("/users")
    Call<List<User>> loadUsers();

    /**
     * Get all users with page
     *
     * @return UserListResponse
     */
    @GET("/users")
    Call<UserListResponse> loadUsersWithPage(@Query("page") Integer page);

    /**
     * Delete network
     *
     * @param authHeader Authorization header
     * @param networkId Network id
     * @return DeleteNetworkResponse
     */
    @DELETE("/networks/{id}/")
    Call<DeleteNetworkResponse> deleteNetwork(@Header("Authorization") String authHeader, @Path("id") String networkId);

    /**
     * Follow the user
     *
     * @param authHeader Authorization header
     * @param userId user id to follow
     * @return FollowResponse
     */
    @POST("/followings/{userId}/")
    Call<FollowResponse> follow(@Header("Authorization") String authHeader, @Path("userId") String userId);

    /**
     * UnFollow the following user
     *
     * @param authHeader Authorization header
     * @param userId following id to unfollow
     * @return FollowResponse
     */
    @DELETE("/followings/{userId}/")
    Call<FollowResponse> unfollow(@Header("Authorization") String authHeader, @Path("userId") String userId);

    /**
     * Get all following users
     *
     * @param authHeader Authorization header
     * @return List<User>
     */
    @GET("/followings")
    Call<List<User>> loadFollowings(@Header("Authorization") String authHeader);

    /**
     * Get user detail by UserID
     *
     * @param authHeader Authorization header
     * @param userId User ID
     * @return User
     */
    @GET("/users/{userId}/")
    Call<User> loadUsersDetail(@Header("Authorization") String authHeader, @Path("userId") String userId);

    /**
     * Edit user detail
     *
     * @param authHeader Authorization header
     * @param userId User Id
     * @param firstName User's first name
     * @param lastName User's last name
     * @param about User's about info
     * @param profileUrl User's profile url
     * @param coverUrl User's cover url
     * @return EditUserResponse
     */
    @FormUrlEncoded
    @PUT("/users/{userId}/")
    Call<EditUserResponse> editUser(@Header("Authorization") String authHeader, @Path("userId") String userId,
                    @Field("first_name") String firstName, @Field("last_name") String lastName,
                    @Field("about") String about, @Field("profile_url") String profileUrl,
                    @Field("cover_url") String coverUrl);

    /**
     * Search with query string
     *
     * @param page Page number
     * @param query Query to search
     * @return UserListResponse
     */
    @GET("/users")
    Call<UserListResponse> searchWithQuery(@Query("page") Integer page, @Query("query") String query);

    /**
     * Search SID
     *
     * @param authHeader Authorization header
     * @param sid Query to search
     * @return User
     */
    @GET("/SIDs/{sid}/")
    Call<User> search(@Header("Authorization") String authHeader, @Path("sid") String sid);

    /**
     * Login with facebook token
     *
     * @param facebookToken Authorization token
     * @return SignInResponse
     */
    @FormUrlEncoded
    @POST("/users/")
    Call<SignInResponse> signIn(@Field("facebook_token") String facebookToken);

    /**
     * Add network with network info
     *
     * @param authHeader Authorization header
     * @param networkUserInfo Network info to add
     * @return User
     */
    @POST("/networks/")
    Call<User> addNetwork(@Header("Authorization") String authHeader, @Body NetworkUserInfo networkUserInfo);

    /**
     * Add network with network params
     *
     * @param authHeader Authorization header
     * @param networkParams AddNetworkParams.
     * @return User
     */
    @POST("/networks/")
    Call<User> addNetwork(@Header("Authorization") String authHeader, @Body AddNetworkParams networkParams);


    /**
     * Delete Network Response
     */
    class DeleteNetworkResponse {
    }

    /**
     * Follow Response
     */
    class FollowResponse {
    }

    /**
     * Edit User Response
     */
    class EditUserResponse {
    }

    /**
     * Params for add network
     */
    class AddNetworkParams {
        private String consumer_key;
        private String consumer_secret;
        private String access_token_secret;
        private String access_token_key;
        private String access_token;
        private Number network_type;

        public AddNetworkParams(String consumer_key, String consumer_secret, String access_token_secret,
                                          String access_token_key, String access_token, Number network_type) {
            this.consumer_key = consumer_key;
            this.consumer_secret = consumer_secret;
            this.access_token_secret = access_token_secret;
            this.access_token_key = access_token_key;
            this.access_token = access_token;
            this.network_type = network_type;
        }
    }
}
