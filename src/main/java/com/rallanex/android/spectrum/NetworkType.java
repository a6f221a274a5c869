/*
 * Maps each listed network to a fixed integer code and back. The codes run from 0 to 43, plus 100
 * and 101, and no two constants share one. fromInteger turns a code into its constant by checking
 * every constant in turn, and any code with no match gives Unknown.
 */
package com.rallanex.android.spectrum;

/**
 * The networks a user can list; value() is the number stored as network_type and used as nId in
 * res/raw/networks.json.
 */
public enum NetworkType {
    Unknown(0),
    Facebook(1),
    Twitter(2),
    Google(3),
    Instagram(4),
    Location(5),
    SoundCloud(6),
    GooglePlus(7),
    LinkedIn(8),
    Tumblr(9),
    Pinterest(10),
    SnapChat(11),
    Whatsapp(12),
    Phone(13),
    Email(14),
    WeChat(15),
    Weibo(16),
    QQ(17),
    Line(18),
    VK(19),
    Flickr(20),
    Skype(21),
    Twitch(22),
    Github(23),
    Periscope(24),
    Airbnb(25),
    Aparat(26),
    IMDb(27),
    Vevo(28),
    Spotify(29),
    Vimeo(30),
    MyFitnessPal(31),
    Viber(32),
    Reddit(33),
    Telegram(34),
    Tagged(35),
    Meetup(36),
    Vine(37),
    TheChive(38),
    Yelp(39),
    TripAdvisor(40),
    Taringa(41),
    Medium(42),
    Patreon(43),
    Custom(100),
    AddNetwork(101);

    private final int value;

    NetworkType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    /**
     * Checks values() one by one, so at most one constant can match because the codes are
     * distinct. A code with no constant, such as 44 or 99, returns Unknown rather than null.
     */
    public static NetworkType fromInteger(int value) {
        for (NetworkType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return Unknown;
    }

    /**
     * Truncates through intValue(), so a Long 3 and a Double 3.9 both give Google. A null value
     * throws NullPointerException.
     */
    public static NetworkType fromInteger(Number value) {
        return fromInteger(value.intValue());
    }
}
