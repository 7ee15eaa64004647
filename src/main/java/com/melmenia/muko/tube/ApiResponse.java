/*
 * Holds one JSON reply, made of a code, a message and a list of AppInfo entries read from the
 * "comment" key, and carries it between Android components as a Parcel. The parcel constructor
 * reads the three values in the same order that writeToParcel writes them.
 */
package com.melmenia.muko.tube;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ApiResponse implements Parcelable {

    @SerializedName("code")
    @Expose
    private String code;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("comment")
    @Expose
    private List<AppInfo> comments = null;

    public static final Parcelable.Creator<ApiResponse> CREATOR = new Parcelable.Creator<ApiResponse>() {
        public ApiResponse createFromParcel(Parcel parcel) {
            return new ApiResponse(parcel);
        }

        public ApiResponse[] newArray(int size) {
            return new ApiResponse[size];
        }
    };

    /**
     * The read order must stay code, message, comments to match writeToParcel, or the values land
     * in the wrong fields.
     */
    protected ApiResponse(Parcel in) {
        this.code = ((String) in.readValue((String.class.getClassLoader())));
        this.message = ((String) in.readValue((String.class.getClassLoader())));
        // readList adds into the given list, so it must not be null
        this.comments = new ArrayList<>();
        in.readList(this.comments, (AppInfo.class.getClassLoader()));
    }

    public ApiResponse() {
    }

    public String getCode() {
        return code;
    }

    public List<AppInfo> getComments() {
        return comments;
    }

    public String getMessage() {
        return message;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(code);
        dest.writeValue(message);
        dest.writeList(comments);
    }

}
