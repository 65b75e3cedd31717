package application.master.voicecalldialer.com;

public class FavoriteContact {

    public String name;
}
