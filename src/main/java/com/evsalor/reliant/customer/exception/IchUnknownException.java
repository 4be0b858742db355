/*
 * Checked exception that carries a numeric ID alongside its message. The no-argument constructor
 * sets the ID to -255, while the message constructor leaves it at 0 until setExceptionID changes
 * it.
 */
package com.evsalor.reliant.customer.exception;

public class IchUnknownException extends Exception{
    
    private static final long serialVersionUID = 1L;
    private int exceptionID = 0;
    
    public IchUnknownException(){
        exceptionID = -255;
    }
    
    public IchUnknownException(String msg){
        super(msg);
    }
    
    public int getExceptionID(){
        return exceptionID;
    }
    
    public void setExceptionID(int exceptionID){
        this.exceptionID = exceptionID;
    }
    
}
