/*
 * Loads the app's ad and channel settings from a JSON asset into the static data field that
 * MainActivity reads. init parses the asset with Gson, overwrites subchannel with the channel from
 * WalleChannelReader, and appends platform and pack query parameters to prurl.
 */
package com.midatec.pujia8interface;

import android.app.Activity;
import android.util.Log;

import com.google.gson.Gson;
import com.midatec.pujia8interface.walle.WalleChannelReader;

import java.io.IOException;
import java.io.InputStream;

public class Pujia8MainData {

    public static class Pujia8PayModelOutput{
        public String aliid;
        public String aliadskey;
        public String wxid;
        public String tapdbid;
        public String mobgikey;
        public String mobgibanner;
        public String mobgiint;
        public String mobgimov;
        public String aliadsbanner;
        public String aliadsmov;
        public String aliadsint;
        public String pack;
        public String subchannel;
        public String prurl;
    }

    public static Pujia8PayModelOutput data;

    public static void init(Activity mainact){
        getContentByAsset(mainact, "pujia8lyl.conf");
    }

    /**
     * Any failure is only logged. Malformed JSON leaves data at its previous value, while an empty
     * asset makes Gson return null and the next line throws, which leaves data null.
     */
    private static void getContentByAsset(Activity mainac,String filenm){
        try {
            InputStream is = mainac.getAssets().open(filenm);
            String text = inputStream2String(is);
            is.close();
            data = new Gson().fromJson(text,Pujia8PayModelOutput.class);
            data.subchannel = WalleChannelReader.getChannel(mainac);
            // A config prurl P with pack X becomes P?p=android&b=X.
            data.prurl = data.prurl+"?p=android&b="+data.pack;
            Log.i("midatec",text+"   "+new Gson().toJson(data)+"   "+data.mobgikey+"   "+data.mobgikey);
        }catch (IOException ex){
            ex.printStackTrace();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Reads 4096-byte chunks until read returns -1, decoding each chunk with the platform default
     * charset; the caller closes the stream.
     */
    public static String inputStream2String(InputStream is) throws IOException {
        StringBuffer sb = new StringBuffer();
        byte[] buf = new byte[4096];
        while(true){
            int bytes = is.read(buf);
            if(bytes == -1){
                break;
            }
            sb.append(new String(buf,0,bytes));
        }
        return sb.toString();

    }
}
