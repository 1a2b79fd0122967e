package com.ralbero.xygangchen.model.db.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Generated;

/**
 * 地址输入的历史记录（也用来装仓库搜索结果）
 */
@Entity
public class WarehouseAddressEntity {
    @Id(autoincrement = true)
    private Long id;
    /** 仓库名称 */
    private String name;
    /** 地址 */
    private String address;
    /** true 为起运地址，false 为目的地址 */
    private boolean isFromAddress;
    @Generated(hash = 1814405747)
    public WarehouseAddressEntity(Long id, String name, String address, boolean isFromAddress) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.isFromAddress = isFromAddress;
    }
    @Generated(hash = 30019775)
    public WarehouseAddressEntity() {
    }
    public Long getId() {
        return this.id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public String getName() {
        return this.name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getAddress() {
        return this.address;
    }
    public void setAddress(String address) {
        this.address = address;
    }
    public boolean getIsFromAddress() {
        return this.isFromAddress;
    }
    public void setIsFromAddress(boolean isFromAddress) {
        this.isFromAddress = isFromAddress;
    }
}
