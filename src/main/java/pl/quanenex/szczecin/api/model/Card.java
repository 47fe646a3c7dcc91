package pl.quanenex.szczecin.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A tourist card type from the card API: id 1 is the 24h card, id 2 the 72h card. It is handed
 * from the card screen to the form as a Parcelable.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Card implements Parcelable {
    @JsonProperty("id")
    int id;
    @JsonProperty("price")
    double price;

    /**
     * Needed by Jackson to create the object before filling the fields.
     */
    public Card(){}

    protected Card(Parcel in) {
        id = in.readInt();
        price = in.readDouble();
    }

    public int getId() {
        return id;
    }

    public double getPrice() {
        return price;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeDouble(price);
    }

    public static final Creator<Card> CREATOR = new Creator<Card>() {
        @Override
        public Card createFromParcel(Parcel in) {
            return new Card(in);
        }

        @Override
        public Card[] newArray(int size) {
            return new Card[size];
        }
    };
}
