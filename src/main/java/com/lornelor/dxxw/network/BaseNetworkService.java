package com.lornelor.dxxw.network;

import com.lornelor.dxxw.bean.BaoliaoListBean;
import com.lornelor.dxxw.bean.BaseEntity;
import com.lornelor.dxxw.bean.DisclosureBean;
import com.lornelor.dxxw.bean.FileBean;
import com.lornelor.dxxw.bean.Image64Send;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/*
 *   通用接口
 */

public interface BaseNetworkService {


    /*
     * 上传文件
     */
    @Multipart
    @POST("/basefile/upload")
    Call<BaseEntity<FileBean>> uploadFile(@Part List<MultipartBody.Part> files, @Query("fileRefId") String title);



    /*
     *  保存爆料
     */
    @FormUrlEncoded
    @POST("dxnewsapp/breakingNews/saveBreakingNews")
    Call<BaseEntity<DisclosureBean>> saveDisclosure(@FieldMap Map<String, Object> files);



    /*
     *  查询爆料信息
     */
    @POST("/dxnewsapp/breakingNews/queryBreakingNews")
    Call<BaseEntity<BaoliaoListBean>> searchDisclosure(@Query("tenantId") String tenantId,
                                                       @Query("type") String Isdelete,
                                                       @Query("pageNo") int num ,
                                                       @Query("pageSize") int size
    );
    
    /*
     * 上传图片
     */
    @POST("dxnewsapp/breakingNews/fileUpload")
    Call<BaseEntity<String>> sendImage(@Body Image64Send image64List);

}
