package com.renvozo.library.mtmediakit.ar.model;

import androidx.annotation.Keep;

import com.renvozo.library.mtmediakit.ar.effect.model.ARLiquifyOperation;

import java.io.Serializable;

/**
 * Liquify model. The operation is held as a serializable MTAROperation copy rather than the
 * ARLiquifyOperation passed in.
 */
@Keep
public class MTARLiquifyModel extends MTARBaseEffectModel implements Serializable {
    private static final long serialVersionUID = -1967306557348704189L;
    /**
     * 美型的数值
     */
    private MTAROperation mOperation;
    /**
     *  美型录制状态下的配置文件
     */
    private String mRecordConfigPath;



    /**
     * Builds a new ARLiquifyOperation on every call, so edits to the result do not change this
     * model. Throws NullPointerException if setOperation was never called.
     */
    public ARLiquifyOperation getOperation() {
        return mOperation.to();
    }

    /**
     * Copies the fields, so later edits to the argument do not reach this model. A null argument
     * throws NullPointerException.
     */
    public void setOperation(ARLiquifyOperation operation) {
        mOperation = new MTAROperation(operation);
    }

    public String getRecordConfigPath() {
        return mRecordConfigPath;
    }

    public void setRecordConfigPath(String recordConfigPath) {
        mRecordConfigPath = recordConfigPath;
    }

    /**
     * Mirrors ARLiquifyOperation field by field. A new field has to be added to both the
     * constructor and to(), or it is lost on the round trip.
     */
    public static class MTAROperation implements Serializable{
        public float centerX;        //位置x值
        public float centerY;        //位置y值
        public float movePointX;     //移动 X 的值
        public float movePointY;     //移动 y 的值
        public float movePointZ;     //移动 Z 的值
        public float movePointW;     //移动 W 的值
        public float radius;         //区域半径
        public float strength;       //效果强度
        public int style = 0;

        public MTAROperation(ARLiquifyOperation aroperation) {
            //复制ARLiquifyOperation到MTAROperation中
            centerX = aroperation.centerX;        //位置x值
            centerY = aroperation.centerY;        //位置y值
            movePointX = aroperation.movePointX;     //移动 X 的值
            movePointY = aroperation.movePointY;     //移动 y 的值
            movePointZ = aroperation.movePointZ;     //移动 Z 的值
            movePointW = aroperation.movePointW;     //移动 W 的值
            radius = aroperation.radius;         //区域半径
            strength = aroperation.strength;       //效果强度
            style = aroperation.style;
        }

        public ARLiquifyOperation to(){
            //复制MTAROperation到ARLiquifyOperation中
            ARLiquifyOperation aroperation = new ARLiquifyOperation();
            aroperation.centerX = centerX;        //位置x值
            aroperation.centerY = centerY;        //位置y值
            aroperation.movePointX = movePointX;     //移动 X 的值
            aroperation.movePointY = movePointY;     //移动 y 的值
            aroperation.movePointZ = movePointZ;     //移动 Z 的值
            aroperation.movePointW = movePointW;     //移动 W 的值
            aroperation.radius = radius;         //区域半径
            aroperation.strength = strength;       //效果强度
            aroperation.style = style;
            return aroperation;
        }
    }
}
