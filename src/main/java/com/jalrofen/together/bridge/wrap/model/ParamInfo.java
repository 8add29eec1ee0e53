package com.jalrofen.together.bridge.wrap.model;

/**
 * One annotated parameter of a bridge method: the key it is read from in the message's param
 * object, whether it may be missing, and its Java type (full and simple name).
 */
public class ParamInfo {

  /** 参数名*/
  private String name;
  /** 是否可选*/
  private boolean optional;
  /** 参数类型全名*/
  private String type;
  /** 参数类型简名*/
  private String simpleType;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public boolean isOptional() {
    return optional;
  }

  public void setOptional(boolean optional) {
    this.optional = optional;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public String getSimpleType() {
    return simpleType;
  }

  public void setSimpleType(String simpleType) {
    this.simpleType = simpleType;
  }
}
