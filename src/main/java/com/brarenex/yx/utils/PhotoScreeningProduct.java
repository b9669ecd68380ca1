package com.brarenex.yx.utils;

import com.brarenex.yx.bean.PhotoSelectProduct;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class PhotoScreeningProduct {

    private int maxCount = -1;
    private ConcurrentHashMap<Integer, PhotoSelectProduct> mLables = new ConcurrentHashMap<>();
    private static PhotoScreeningProduct instance;

    public static PhotoScreeningProduct getInstance() {
        if(null == instance){
            instance = new PhotoScreeningProduct();
        }
        return instance;
    }

    public void setMaxAmount(int max){
        clearLables();
        maxCount = max;
    }

    public void addLable(int key, PhotoSelectProduct lable){
        mLables.put(key,lable);
    }

    public boolean addLableToMax(int key, PhotoSelectProduct lable){
        if(mLables.size()>=maxCount)return false;

        mLables.put(key,lable);
        return true;
    }

    public boolean addLableToMax(int key, PhotoSelectProduct lable , int max){
        if(mLables.size()>=max)return false;
        mLables.put(key,lable);
        return true;
    }

    public void removeLableByPosition(int key){
        mLables.remove(key);
    }

    public void removeLableById(int key){
        for (ConcurrentHashMap.Entry<Integer, PhotoSelectProduct> entry : mLables.entrySet()) {
            int k = entry.getKey();
            if(key == entry.getValue().getId()){
                mLables.remove(k);
            }
        }
    }

    public void clearLables(){
        mLables.clear();
    }

    public int getLableSize(){
        return mLables.size();
    }

    public List<Long> getIdList(){
        List<Long> lList = new ArrayList<>();
        for (ConcurrentHashMap.Entry<Integer, PhotoSelectProduct> entry : mLables.entrySet()) {
            lList.add(entry.getValue().getId());
        }
        return lList;
    }

    public boolean isSelected(int id){
        for (ConcurrentHashMap.Entry<Integer, PhotoSelectProduct> entry : mLables.entrySet()) {
            if(id == entry.getValue().getId()){
                return true;
            }
        }
        return false;
    }

    public String getIdStr(){
        String string = "";
        for (ConcurrentHashMap.Entry<Integer, PhotoSelectProduct> entry : mLables.entrySet()) {
            string += entry.getValue().getId() + " ";
        }
        return string;
    }


    public String getProductIds(){
        String string = "";
        for (ConcurrentHashMap.Entry<Integer, PhotoSelectProduct> entry : mLables.entrySet()) {
            string += entry.getValue().getId() + ",";
        }
        if (!string.isEmpty()) {
            string = string.substring(0,string.length()-1);
        }
        return string;
    }

    public ArrayList<String> getProductImgPath() {
        ArrayList<String> strings = new ArrayList<>();
        for (ConcurrentHashMap.Entry<Integer, PhotoSelectProduct> item : mLables.entrySet()) {
            strings.add(item.getValue().getPath());
        }
        return strings;
    }

    public Long getIdByPath(String path) {
        for (ConcurrentHashMap.Entry<Integer, PhotoSelectProduct> item : mLables.entrySet()) {
            PhotoSelectProduct product = item.getValue();
            if (product.getPath().equals(path)) {
                return product.getId();
            }
        }
        return 0l;
    }

    public ArrayList<PhotoSelectProduct> getSelectProductList() {
        List<PhotoSelectProduct> selectProductList = new ArrayList<>();
        for (ConcurrentHashMap.Entry<Integer, PhotoSelectProduct> entry : mLables.entrySet()) {
            selectProductList.add(entry.getValue());
        }
        return (ArrayList<PhotoSelectProduct>) selectProductList;
    }
}
