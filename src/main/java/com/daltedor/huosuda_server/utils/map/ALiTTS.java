/*
 * An empty class that declares no fields, constructors or methods.
 */
package com.daltedor.huosuda_server.utils.map;

public class ALiTTS {}
