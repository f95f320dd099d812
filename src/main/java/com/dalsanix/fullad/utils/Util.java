/*
 * Context-bound helpers for the ad module: they load bitmaps and line-based settings from assets,
 * fetch the ad list over HTTP in two steps, parse it into Data entries, and pick four to show,
 * preferring apps not installed on the device. readJson yields the string that selectFromJson
 * hands to packJson, which splits parallel comma lists into entries. getInstalledApps supplies the
 * package names used for filtering. Clicks are reported either by form POST built with
 * getRequestData or by GET using the content id that readJson stores in Constants. Most failures
 * are printed and become null, empty or false results rather than being thrown.
 */
package com.dalsanix.fullad.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.dalsanix.fullad.config.Constants;
import com.dalsanix.fullad.entity.Data;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Util {
    private Context context;

    // 构造方法
    public Util(Context context) {
        super();
        this.context = context;
    }

    // 将图片转化成Drawable
    public BitmapDrawable readAssetsDrawable(String fileName) {
        // Stays null if the asset is missing or anything in opening or decoding throws, because
        // every exception is caught below.
        BitmapDrawable drawable = null;
        InputStream inputStream = null;
        try {
            AssetManager assetManager = context.getResources().getAssets();
            inputStream = assetManager.open(fileName);
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            drawable = new BitmapDrawable(context.getResources(), bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed in finally, so it is released whether decoding succeeded or
            // not.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return drawable;
    }

    // 读取txt文件
    public Map readAssetsTxt(String fileName) {
        Map<String, Object> map = new HashMap<String, Object>();
        InputStreamReader inputStreamReader;
        try {
            inputStreamReader = new InputStreamReader(context.getResources().getAssets().open(fileName));

            BufferedReader br = new BufferedReader(inputStreamReader);
            String line = br.readLine();
            int lineNum = 0;
            while (line != null) {
                lineNum++;
                if (lineNum == 1) {
                    // If a line has no '=', indexOf returns -1 and substring(0) keeps the whole
                    // trimmed line.
                    map.put("drawable", line.substring(line.indexOf("=") + 1).trim());
                }
                if (lineNum == 2) {
                    map.put("package", line.substring(line.indexOf("=") + 1).trim());
                }
                if (lineNum >= 3 && lineNum <= 6) {
                    // A button line needs at least three comma parts: icon, store URL and direct
                    // URL, in that order.
                    String[] temp = line.split(",");
                    Data data = new Data();
                    // Emptiness is tested on the trimmed value, but the value stored is untrimmed.
                    if (!temp[0].substring(temp[0].indexOf("=") + 1).trim().equals("")) {
                        data.setIconUrl(temp[0].substring(temp[0].indexOf("=") + 1));
                    }
                    if (!temp[1].substring(temp[1].indexOf("=") + 1).trim().equals("")) {
                        String url = temp[1].substring(temp[1].indexOf("=") + 1);
                        data.setGoogleUrl(url);
                        // The package name is the text after the last '=' in the store URL, e.g.
                        // "details?id=com.x.y" gives "com.x.y".
                        data.setPackageName(url.substring(url.lastIndexOf("=") + 1));
                    }
                    if (temp[2].length() > 11) {
                        if ((temp[2].substring(temp[2].indexOf("=") + 1, temp[2].indexOf("=") + 5))
                                .equals("http")) {
                            data.setAbsUrl(temp[2].substring(temp[2].indexOf("=") + 1));
                        }
                    }
                    map.put("button" + (lineNum - 2), data);
                }
                if (lineNum == 7) {
                    map.put("ad_type", line.substring(line.indexOf("=") + 1).trim());
                }
                line = br.readLine();
            }
            br.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return map;
    }

    // 读取友盟配置（每行 key=value）
    public Map<String, String> readUMengTxt(String fileName) {
        // Each line is split on '=' and only the first two parts are kept, so "a=b=c" stores a ->
        // b; lines with no '=' are skipped.
        Map<String, String> map = new HashMap<String, String>();
        InputStreamReader inputStreamReader;
        try {
            inputStreamReader = new InputStreamReader(context.getResources().getAssets().open(fileName));

            BufferedReader br = new BufferedReader(inputStreamReader);
            String line = br.readLine();
            while (line != null) {
                String[] strs = line.split("=");
                if (strs.length > 1) {
                    map.put(strs[0], strs[1]);
                }
                line = br.readLine();
            }
            br.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return map;
    }

    // 比较json数组与当前本地安装的软件进行比较
    public List<Data> selectFromJson(String json) throws Exception {
        // Entries are split in order into not-installed (list) and installed (liList).
        List<Data> list = new ArrayList<Data>();
        List<Data> liList = new ArrayList<Data>();
        List<Data> jlist = packJson(json);
        List<String> tlileList = getInstalledApps();
        boolean flag = true;
        // Fewer than four parsed entries returns null; the padding loop below relies on this check
        // to stay in bounds.
        if (jlist == null || jlist.size() < 4) {
            return null;
        }
        for (Data data : jlist) {
            for (String packname : tlileList) {
                if (data.getPackageName().equals(packname)) {
                    flag = false;
                    break;
                }
            }

            if (flag) {
                list.add(data);
            } else {
                liList.add(data);
            }
            // The flag is reset so each entry is tested on its own.
            flag = true;
        }

        // 如果未安装的应用少于4个，用已安装的补满4条
        if (list.size() >= 4) {
            // Every not-installed entry is returned, which can be more than four.
            return list;
        } else {
            int k = list.size();
            // Example: 5 entries with 2 not installed gives those 2 followed by the first 2
            // installed ones; since at least 4 entries exist, liList always has enough to fill the
            // gap.
            for (int i = 0; i < 4 - k; i++) {
                list.add(liList.get(i));
            }
            return list;
        }
    }

    // 获取当前机器安装应用
    public List<String> getInstalledApps() {
        List<String> res = new ArrayList<String>();
        List<PackageInfo> packs = context.getApplicationContext().getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packs.size(); i++) {
            PackageInfo p = packs.get(i);
            // Packages whose versionName is null are left out of the list.
            if (p.versionName != null) {
                res.add(p.packageName);
            }
        }
        return res;
    }

    // 获取是否安装应用
    public boolean isHavePackage(String packageName) {
        boolean flag = false;
        List<String> installed = getInstalledApps();
        for (String packname : installed) {
            if (packname.equals(packageName)) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    // 检查包是否存在
    public static boolean isInstalled(Context mContext, String packageName) {
        // Asks the package manager for this one package instead of listing them all; not-found,
        // any other Exception and any Error all give false.
        boolean isExist = false;

        try {
            PackageInfo pi = mContext.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            if (pi == null) {
                isExist = false;
            } else {

                isExist = true;
            }

        } catch (PackageManager.NameNotFoundException e) {

            isExist = false;
        } catch (Exception e) {
            isExist = false;
        } catch (Error e) {
            isExist = false;
        }
        return isExist;
    }

    public String readJson() {
        // Returns the empty string when either request or any JSON lookup fails.
        String str_json = "";

        try {
            String strUrl = "http://ads.example/config/ad?json&group=2";
            JSONObject object = new JSONObject(NetUtil.getString(strUrl));
            String url2 = "";
            if (object != null && object.length() > 0) {
                url2 = object.getString("url");
                // content_id is stored before the second request, so it stays updated even if
                // fetching the data URL then fails.
                Constants.content_id = object.getString("content_id");

                JSONObject object2 = new JSONObject(NetUtil.getString(url2));
                // The second response's "data" field is the string later given to selectFromJson.
                str_json = object2.getString("data");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return str_json;
    }

    /**
     * 将参数封装成 key=value&key=value 形式的请求体.
     *
     * @param encode 对数据进行编码的格式.
     * @return 封装好的请求体.
     */
    public static StringBuffer getRequestData(Map<String, String> params, String encode) {
        // Pairs follow the map's iteration order and values are URL-encoded, e.g. {a: "x y"} with
        // UTF-8 gives "a=x+y"; with an empty map nothing is appended, deleting at index -1 throws,
        // and the catch returns an empty buffer.
        StringBuffer stringBuffer = new StringBuffer(); // 存储封装好的请求体信息
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                stringBuffer.append(entry.getKey())
                        .append("=")
                        .append(URLEncoder.encode(entry.getValue(), encode))
                        .append("&");
            }
            stringBuffer.deleteCharAt(stringBuffer.length() - 1); // 删除最后的一个"&"
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stringBuffer;
    }

    public boolean postServerData(Map<String, String> params, String encode) {

        // The body is built before connecting so its byte length can be sent as Content-Length.
        byte[] data = getRequestData(params, encode).toString().getBytes(); // 获得请求实体
        HttpURLConnection httpURLConnection = null;

        try {
            URL url = new URL("http://ads.example/ad/click2_stats");
            httpURLConnection = (HttpURLConnection) url.openConnection(); // 获得连接
            httpURLConnection.setConnectTimeout(5 * 1000);// 设置请求超时为5秒
            httpURLConnection.setDoOutput(true);// 设置输出流
            httpURLConnection.setRequestMethod("POST");// 设置请求方式
            httpURLConnection.setUseCaches(false); // Post请求不能使用缓存
            // 设置实体信息
            httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            httpURLConnection.setRequestProperty("Content-Length", String.valueOf(data.length));

            // 得到输出流
            OutputStream outputStream = httpURLConnection.getOutputStream();
            // 将数据写入输出流
            outputStream.write(data);
            outputStream.flush();
            outputStream.close();

            // 获得响应码
            int responseCode = httpURLConnection.getResponseCode();
            // Only status 200 counts as success; other codes and IO failures return false, and the
            // connection is disconnected in finally either way.
            if (responseCode == 200) {
                System.out.println("postResponse = " + responseCode + ">>><<<" + new String(data));
                return true; // 访问成功
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();

        } finally {
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
        return false;
    }

    // 解析json文件
    public List<Data> packJson(String result) {
        // Three comma lists are matched by index; the icon list sets the entry count, and a
        // shorter URL list leaves empty strings, e.g. pic_src "a,b,c" with click_url "u?id=p1"
        // gives three entries, the last two with empty URL and package.
        List<Data> list = new ArrayList<>();
        try {
            // A missing key or malformed JSON throws before the loop, so an empty list comes back.
            JSONObject resultJson = new JSONObject(result);
            String iconUrlStr = resultJson.getString("pic_src");
            String GooglePlayUrlStr = resultJson.getString("click_url");// gp或者非gp
            String absUrlStr = resultJson.getString("click_url2");// http

            String[] iconUrlS = iconUrlStr.split(",");
            String[] GoogleUrlS = GooglePlayUrlStr.split(",");
            String[] absUrlS = absUrlStr.split(",");

            for (int i = 0; i < iconUrlS.length; i++) {
                Data data = new Data();
                data.setIconUrl(iconUrlS[i]);
                if (GoogleUrlS.length > i) {
                    data.setGoogleUrl(GoogleUrlS[i]);
                    data.setPackageName(GoogleUrlS[i].substring(GoogleUrlS[i].lastIndexOf("=") + 1));
                } else {
                    data.setGoogleUrl("");
                    data.setPackageName("");
                }
                if (absUrlS.length > i) {
                    data.setAbsUrl(absUrlS[i]);
                } else {
                    data.setAbsUrl("");
                }
                list.add(data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;

    }

    // 将流转成byte[]，读取或关闭失败时返回null
    public byte[] read(InputStream inputStream) {
        byte[] result = null;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Data is copied in 1024-byte chunks until read returns -1.
        byte[] buff = new byte[1024];
        int len = 0;
        try {
            while ((len = inputStream.read(buff)) != -1) {
                byteArrayOutputStream.write(buff, 0, len);
            }
            result = byteArrayOutputStream.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    // A failed close also discards an otherwise complete result, so callers get
                    // null both when reading fails and when closing fails.
                    result = null;
                }
            }
        }
        return result;
    }

    public void sendAdClick(int clickCount) {
        try {
            // The content id saved by readJson and the click count go in the query string; the
            // response is ignored and errors are only printed.
            String strUrl = "http://ads.example/ad/data_stats?content_id=" + Constants.content_id + "&num="
                    + clickCount;
            NetUtil.getJSON(strUrl);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
