package com.renvozo.chic.webview

import com.renvozo.chic.subscribe.SubscribeProduct

/**
 * The material a web page is about (the shop's detail page), handed to the web view screen.
 */
class MaterialHolder(val product: SubscribeProduct?)
