#!/usr/bin/env python3
"""Stand-in for the school's API, which can't be had here: python3 stubs/api_server.py DATA.json [PORT]

Binds 127.0.0.1 (port 8765 by default), keeps DATA ({"timeline": [...], "messages": {"id": [...]}})
in memory and changes it on POST, and serves the images of stubs/files/ under files/.
GET timeline, GET messages/{id}, POST check/{id} (a timeline item or a chat message), POST favorite/{id}.
"""
import json
import mimetypes
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

with open(sys.argv[1]) as f:
    DATA = json.load(f)
FILES = os.path.join(os.path.dirname(os.path.abspath(__file__)), "files")


def timeline_item(item_id):
    return next((item for item in DATA["timeline"] if str(item["id"]) == item_id), None)


class Handler(BaseHTTPRequestHandler):
    def answer(self, value, body=None, content_type="application/json"):
        if body is None:
            body = json.dumps(value).encode()
        self.send_response(404 if value is None else 200)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        kind, _, name = self.path.strip("/").partition("/")
        if kind == "timeline" and not name:
            return self.answer(DATA["timeline"])
        if kind == "messages" and timeline_item(name):
            return self.answer(DATA["messages"].get(name, []))
        path = os.path.join(FILES, os.path.basename(name))
        if kind == "files" and os.path.isfile(path):
            with open(path, "rb") as f:
                return self.answer(True, f.read(), mimetypes.guess_type(path)[0] or "application/octet-stream")
        self.answer(None)

    def do_POST(self):
        kind, _, name = self.path.strip("/").partition("/")
        item = timeline_item(name)
        if kind == "favorite" and item:
            item["isFavorite"] = not item["isFavorite"]
            return self.answer(item)
        if kind == "check" and item:
            item["uncheckedCount"] = 0
            for message in DATA["messages"].get(name, []):
                message["isChecked"] = True
            return self.answer(item)
        messages = [m for thread in DATA["messages"].values() for m in thread if str(m["id"]) == name]
        if kind == "check" and messages:
            messages[0]["isChecked"] = True
            return self.answer(messages[0])
        self.answer(None)

    def log_message(self, *args):
        pass


ThreadingHTTPServer(("127.0.0.1", int(sys.argv[2]) if len(sys.argv) > 2 else 8765), Handler).serve_forever()
