/**
 * Declares the application module as open, so every package is open to deep reflection at run
 * time. It lists the required modules, among them java.desktop for Swing, jgoodies.forms,
 * swingx.all, commons.validator, metadata.extractor and org.apache.commons.lang3, all used by the
 * dialogs and actions.
 */
open module ca.brabevel.www.bloom
{
	requires java.desktop;
 	requires java.management;
	requires jdk.management;

	requires glazedlists;
	requires java.net.http;


	requires jgoodies.validation;

	requires jgoodies.binding;
	requires jgoodies.forms;
	requires java.logging;

	requires metadata.extractor;
	requires xmpcore;
	requires restfb;

	requires swingx.all;
	requires eventbus;
	requires json.simple;

	requires commons.codec;
	requires commons.validator;
	requires commons.beanutils;
	requires commons.digester;
	requires commons.collections;
	requires commons.logging;
	requires commons.httpclient;
	requires bcprov.jdk16;
	
	requires java.xml;
	requires java.sql;
	requires javahelp;
	requires javafx.base;
	requires javafx.controls;
	requires javafx.media;
	requires javafx.swing;
	requires javafx.web;
	requires simple.xml;
  	requires java.prefs;
	requires org.apache.commons.lang3;
	requires basicplayer;
	requires mp3agic;
}
