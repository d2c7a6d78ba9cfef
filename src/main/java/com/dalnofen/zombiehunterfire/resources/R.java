package com.dalnofen.zombiehunterfire.resources;

public final class R {
	
  private R() { }

  public static final class string {
	  
    public static final int app_name = 2131361792;
    
    private string() { }
  }

  public static final class drawable {
	  
    public static final int ic_stat_name = 2131034134;
    
    private drawable() { }
  }
}
