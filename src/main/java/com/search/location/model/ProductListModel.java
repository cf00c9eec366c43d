/*
 * Gson model of the product list, where data is a bare JSON array of products, each with an id, a
 * name, a price in yuan and a duration label.
 */
package com.search.location.model;

import com.search.location.base.BaseModel;

import java.util.List;

public class ProductListModel extends BaseModel {
    /**
     * Null when the answer has no data array; empty when the array is [].
     */
    private List<Product> data;

    public List<Product> getData() {
        return data;
    }

    public void setData(List<Product> data) {
        this.data = data;
    }

    public static class Product {
        private String id;
        private String name;
        //价格（元）
        private double price;
        //时长说明，如“1个月”
        private String duration;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Returned as parsed, with no rounding: a price of 9.9 stays the double nearest 9.9.
         */
        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public String getDuration() {
            return duration;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }
    }
}
